/*
 * Hands out one HttpProxyCacheServer shared by all callers, created on the first request.
 */
package com.evnenia.se.socialevents.Utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyFactory {
    private static HttpProxyCacheServer sharedProxy;

    private ProxyFactory() {
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // Only the context from the first call builds the proxy; contexts passed later are
        // ignored.
        return sharedProxy == null ? (sharedProxy = newProxy(context)) : sharedProxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer(context);
    }
}
