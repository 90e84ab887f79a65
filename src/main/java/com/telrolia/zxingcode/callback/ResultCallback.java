package com.telrolia.zxingcode.callback;

/**
 * 扫码结果回调
 */
public interface ResultCallback {

    /**
     * 识别出的内容
     */
    void onResult(String result);
}
