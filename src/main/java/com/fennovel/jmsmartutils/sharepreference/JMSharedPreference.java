/*
 * The engine's key-value store (e.g. the downloaded applet packages by applet id), kept in the
 * app's SharedPreferences file "JMSharedPreference". One instance per application.
 */
package com.fennovel.jmsmartutils.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

public class JMSharedPreference {
    private static JMSharedPreference instance;
    private final Context app;
    private final SharedPreferences sp;

    private JMSharedPreference(Context app) {
        this.app = app;
        sp = app.getSharedPreferences("JMSharedPreference", Context.MODE_PRIVATE);
    }

    public static synchronized JMSharedPreference getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new JMSharedPreference(app);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
