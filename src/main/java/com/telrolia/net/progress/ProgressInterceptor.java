/*
 * OkHttp interceptor that reports download progress. It lets the request proceed, then swaps the
 * response body for a wrapper whose source counts bytes as the caller reads them and passes each
 * running total to the listener. Progress only advances while the body is consumed, on whichever
 * thread consumes it.
 */
package com.telrolia.net.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp 拦截器：读取响应体时把进度报给 ProgressListener
 */
public class ProgressInterceptor implements Interceptor {

    private final ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Status and headers carry over unchanged through newBuilder; only the body is replaced,
        // so reading it gets counted.
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and cached, so repeated source() calls share one
            // buffer and one running counter.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // At end of stream super.read returns -1, which adds nothing to the total
                        // and sets done instead. For example, reads of 8192 and 1808 bytes
                        // followed by -1 report 8192, 10000 and then 10000 with done true.
                        read += n == -1 ? 0 : n;
                        listener.onProgress(read, body.contentLength(), n == -1);
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
