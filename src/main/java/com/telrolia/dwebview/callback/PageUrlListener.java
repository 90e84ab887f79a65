/*
 * Notified with the page URL when loading starts and again when it finishes.
 */
package com.telrolia.dwebview.callback;

/**
 * describe: 页面加载监听
 */
public interface PageUrlListener {

    void onPageStarted(String url);

    void onPageFinished(String url);
}
