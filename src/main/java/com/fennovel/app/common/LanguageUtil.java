/*
 * The UI texts the screens look up by key. Each key names a string resource of the app
 * (res/values/strings.xml), so getString("common_ok") gives R.string.common_ok in the current
 * locale. loading() makes them ready before the first screen reads them: SplashActivity and the
 * push receivers wait for onSuccess, and show an error on onFail.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class LanguageUtil {

    public interface ILoadingLanguageListener {
        void onSuccess();

        void onFail();
    }

    private static final LanguageUtil sInstance = new LanguageUtil();
    private Resources mResources;
    private String mPackage;

    public static LanguageUtil getInstance() {
        return sInstance;
    }

    public synchronized boolean isInit() {
        return mResources != null;
    }

    /** Loads the texts and answers on the main thread, after the caller's code has run. */
    public void loading(final ILoadingLanguageListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (load()) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        });
    }

    /** The text of key; the key itself when the app has no such text. */
    public String getString(String key) {
        if (key == null || !load()) {
            return key;
        }
        int id = mResources.getIdentifier(key, "string", mPackage);
        return id == 0 ? key : mResources.getString(id);
    }

    private synchronized boolean load() {
        if (mResources == null) {
            Context app = appContext();
            if (app != null) {
                mPackage = app.getPackageName();
                mResources = app.getResources();
            }
        }
        return mResources != null;
    }

    /** The running application, for the helpers that are called without a Context; null before it exists. */
    static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
