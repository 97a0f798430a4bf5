/*
 * Cache request from the page: the key, and for set the text stored under it.
 */
package com.fennovel.jmsmartappletengine.api.cache;

public class CacheRecvJs {
    private String key;
    private String data;

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
