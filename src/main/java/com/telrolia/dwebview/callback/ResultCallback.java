/*
 * Generic callback that hands back a single result of type T.
 */
package com.telrolia.dwebview.callback;

/**
 * describe: 带结果回调
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
