/*
 * Replacement for OkGo's cookie.store.MemoryCookieStore (OkGo is not served by Maven Central): cookies
 * by host in memory; an expired cookie is dropped, a newer one of the same name, domain and path
 * replaces the older. Subclasses persist each change through persist().
 */
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            String key = cookieKey(cookie);
            Map<String, Cookie> hostCookies = hostCookies(url.host());
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                if (hostCookies.remove(key) != null) {
                    persist(url.host(), key, null);
                }
            } else {
                hostCookies.put(key, cookie);
                persist(url.host(), key, cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Map.Entry<String, Cookie>> it = hostCookies(url.host()).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                persist(url.host(), entry.getKey(), null);
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** Puts a cookie read back from storage, without writing it again. */
    protected synchronized void restore(String host, String key, String setCookie) {
        HttpUrl url = HttpUrl.parse("http://" + host + "/");
        Cookie cookie = url == null ? null : Cookie.parse(url, setCookie);
        if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
            hostCookies(host).put(key, cookie);
        } else {
            persist(host, key, null);
        }
    }

    /** Called on each change: cookie null means the key is gone. Memory keeps nothing more. */
    protected void persist(String host, String key, Cookie cookie) {
    }

    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(host, hostCookies);
        }
        return hostCookies;
    }

    private static String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }
}
