/*
 * The one okhttp client of the app, with a cookie jar that holds the server session in memory.
 */
package com.fennovel.app.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttp3Utils {
    /**
     * This list is shared by the cookie jar and clearSession, and each of them locks on the list
     * itself. It lives only in memory, so a new process starts with no cookies.
     */
    private static final List<Cookie> cookies = new ArrayList<>();
    private static OkHttpClient client;

    /**
     * synchronized makes concurrent first calls build only one client; every later call returns
     * that same instance.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                            synchronized (cookies) {
                                for (Cookie cookie : list) {
                                    // Cookies are replaced by name alone, whatever their domain or
                                    // path. A new SHAREJSESSIONID removes the stored one, and if a
                                    // single response holds the same name twice, the later one is
                                    // kept.
                                    for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                                        if (it.next().name().equals(cookie.name())) it.remove();
                                    }
                                    cookies.add(cookie);
                                    // The session cookie is mirrored into CookieUtils.cookie so
                                    // that setCookie can hand it to web views.
                                    if (CookieUtils.SESSION.equals(cookie.name())) CookieUtils.cookie = cookie;
                                }
                            }
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            // The matches are copied into a new list under the lock, so okhttp can
                            // use them after the lock is released.
                            List<Cookie> result = new ArrayList<>();
                            synchronized (cookies) {
                                for (Cookie cookie : cookies) {
                                    // Cookie.matches checks the cookie's domain, path and secure
                                    // flag against the request URL.
                                    if (cookie.matches(url)) result.add(cookie);
                                }
                            }
                            return result;
                        }
                    })
                    .build();
        }
        return client;
    }

    /** Forgets the session (sign-out); the next call needs a new sign-in. */
    public static void clearSession() {
        // This uses the same lock as the cookie jar, so a clear cannot interleave with a save from
        // a reply in flight.
        synchronized (cookies) {
            cookies.clear();
            CookieUtils.cookie = null;
        }
    }

    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as unreachable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
