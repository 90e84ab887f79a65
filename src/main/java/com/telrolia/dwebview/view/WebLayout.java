/*
 * Stacks a full-size DWebView with a thin progress bar; FrameLayout draws later children over
 * earlier ones, so the bar overlays the top of the page.
 */
package com.telrolia.dwebview.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * describe: WebView 与其上方的水平进度条
 */
public class WebLayout extends FrameLayout {
    private final DWebView webView;
    private final WebHorizenProgressBar progressBar;

    public WebLayout(Context context) {
        super(context);
        webView = new DWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new WebHorizenProgressBar(context);
        // Converts 2 dp to pixels; at density 2.75 this is 5.5, which the cast truncates to 5.
        int height = (int) (2 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public DWebView getWebView() {
        return webView;
    }

    public WebHorizenProgressBar getWebHorizenProgressBar() {
        return progressBar;
    }
}
