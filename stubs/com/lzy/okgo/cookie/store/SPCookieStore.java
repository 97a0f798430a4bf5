/* Replacement for OkGo's cookie.store.SPCookieStore (OkGo is not served by Maven Central): the memory store kept in SharedPreferences across runs. */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import okhttp3.Cookie;

public class SPCookieStore extends MemoryCookieStore {
    private static final String COOKIE_PREFS = "okgo_cookie";
    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] hostAndKey = entry.getKey().split("\\|", 2);
            if (hostAndKey.length == 2 && entry.getValue() instanceof String) {
                restore(hostAndKey[0], hostAndKey[1], (String) entry.getValue());
            }
        }
    }

    @Override
    protected void persist(String host, String key, Cookie cookie) {
        if (cookie == null) {
            prefs.edit().remove(host + "|" + key).apply();
        } else {
            prefs.edit().putString(host + "|" + key, cookie.toString()).apply();
        }
    }
}
