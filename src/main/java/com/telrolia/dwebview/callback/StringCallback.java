package com.telrolia.dwebview.callback;

/**
 * describe: string 回调
 */
public interface StringCallback {

    /**
     * Receives one String result and returns nothing.
     */
    void onString(String result);
}
