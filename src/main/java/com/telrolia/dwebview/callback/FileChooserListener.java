/*
 * Receives a WebView file chooser request: the callback that takes the chosen file URIs, plus the
 * chooser parameters.
 */
package com.telrolia.dwebview.callback;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * describe: 文件选择回调
 */
public interface FileChooserListener {
    void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
