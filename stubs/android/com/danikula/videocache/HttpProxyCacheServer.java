/*
 * Stand-in for AndroidVideoCache's proxy server (not served for this code): no local caching proxy
 * here, so the proxy URL of a video is the URL it is given.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
