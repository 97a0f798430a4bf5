/* Replacement for OkGo's cache.CacheMode (OkGo is not served by Maven Central): this replacement keeps no cache. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
}
