/*
 * Hooks for WebView load events: errors in the older code, description and URL form and in the
 * per-request form, HTTP error responses, each loaded resource, received favicons, and URLs about
 * to load.
 */
package com.telrolia.dwebview.callback;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * describe: webview回调
 */
public interface WebViewListener {

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedRequestError(WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse);

    void onLoadResource(String url);

    void onFaviconReceived(String url, Bitmap icon);

    void onUrlLoading(String url);
}
