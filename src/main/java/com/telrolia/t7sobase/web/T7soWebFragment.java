/*
 * Extends WebFragment so page JavaScript can reach a WebNativeBridge registered under the name
 * "t7so". It also colours the progress bar and forwards every activity result to the bridge's scan
 * handling. The bridge is released when the view is destroyed, and reload serves T7soWebActivity's
 * refresh button.
 */
package com.telrolia.t7sobase.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dwebview.fragment.WebFragment;
import com.telrolia.t7sobase.R;

@Route(path = "/base/webcontainer")
public class T7soWebFragment extends WebFragment {
    private WebNativeBridge jsBridge;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webLayout is used only after the superclass has handled the view, and the bridge is
        // created in the same place so it exists before any page script can call it.
        jsBridge = new WebNativeBridge(this);
        webLayout.getWebHorizenProgressBar().setColor(getResources().getColor(R.color.colorPrimary));
        webLayout.getWebView().addJavascriptObject(jsBridge, "t7so");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result reaches the bridge along with its request code, and it is
        // forwarded only after the superclass has handled it.
        jsBridge.handleScanResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        jsBridge.onDestroy();
    }

    public void reload() {
        // The null check lets the refresh button be pressed before the WebView exists.
        if (webLayout.getWebView() != null) {
            webLayout.getWebView().reload();
        }
    }
}
