/*
 * The session cookie (SHAREJSESSIONID) the server set at sign-in, kept by OkHttp3Utils' cookie jar
 * and handed to web views that open server pages.
 */
package com.fennovel.app.protocol;

import android.content.Context;
import android.webkit.CookieManager;

import com.fennovel.app.utils.Constant;

import okhttp3.Cookie;

public class CookieUtils {
    public static final String SESSION = "SHAREJSESSIONID";
    /** Null until signed in and after OkHttp3Utils.clearSession. */
    public static Cookie cookie;

    /** Gives the session to the app's web views for pages on API_HOST. */
    public static void setCookie(Context context) {
        if (cookie == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(Constant.API_HOST, SESSION + "=" + cookie.value());
        manager.flush();
    }
}
