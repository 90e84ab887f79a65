/*
 * Hosts a WebLayout and configures it from the fragment arguments. onViewCreated colors the
 * progress bar from "progressbar_color", installs a chrome client that sends load progress to the
 * bar and page titles to the activity, then loads "url". The WebView follows the fragment's
 * lifecycle, being resumed, paused and destroyed along with it. canGoBack and goBack let the host
 * activity handle back presses.
 */
package com.telrolia.dwebview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrolia.dwebview.R;
import com.telrolia.dwebview.callback.StringCallback;
import com.telrolia.dwebview.view.WebLayout;

/**
 * describe: 网页容器。参数 url 为要打开的网页，progressbar_color 为进度条颜色；
 * 网页标题交给实现了 StringCallback 的宿主 Activity
 */
public class WebFragment extends Fragment {
    /**
     * Created in onCreateView; it is null before that, which is why canGoBack and goBack check it.
     */
    protected WebLayout webLayout;

    public WebFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webLayout = new WebLayout(inflater.getContext());
        return webLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments fall back to an empty Bundle, which gives the primary color and no
        // URL.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        webLayout.getWebHorizenProgressBar().setColor(args.getInt("progressbar_color",
                ContextCompat.getColor(view.getContext(), R.color.colorPrimary)));
        WebView webView = webLayout.getWebView();
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webLayout.getWebHorizenProgressBar().setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title reaches the activity only if it implements StringCallback; otherwise
                // it is dropped, as it is when the fragment has no activity.
                if (getActivity() instanceof StringCallback) {
                    ((StringCallback) getActivity()).onString(title);
                }
            }
        });
        String url = args.getString("url");
        // A null or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public boolean canGoBack() {
        return webLayout != null && webLayout.getWebView().canGoBack();
    }

    public void goBack() {
        if (webLayout != null) {
            webLayout.getWebView().goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webLayout.getWebView().onResume();
    }

    @Override
    public void onPause() {
        // The WebView is paused before the fragment's own onPause, which is the reverse of the
        // order used in onResume.
        webLayout.getWebView().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed along with the view, so nothing may use it after onDestroyView;
        // a new view creates a new WebLayout.
        webLayout.getWebView().destroy();
        super.onDestroyView();
    }
}
