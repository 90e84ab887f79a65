/*
 * Callback invoked by ProgressInterceptor after each read from a wrapped response body.
 */
package com.telrolia.net.progress;

/**
 * 下载进度：已读字节、总字节（未知为 -1）、是否读完
 */
public interface ProgressListener {

    void onProgress(long progress, long total, boolean done);
}
