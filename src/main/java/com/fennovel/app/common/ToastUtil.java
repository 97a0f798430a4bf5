/*
 * Short toasts, from any thread; without a Context the application shows them.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Every overload goes through show. It drops a null context and null or empty messages, uses the
 * application context when there is one, and builds the toast on the main thread: directly when
 * already there, otherwise by posting it.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        show(context, msg, false, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void showToast(Context context, String msg, int duration) {
        show(context, msg, false, duration);
    }

    public static void showToast(String msg) {
        // Before the application exists, appContext gives null and show returns without a toast.
        show(LanguageUtil.appContext(), msg, false, Toast.LENGTH_SHORT);
    }

    /** Shows the message of a server reply code, as RetCode words it. */
    public static void showToast(Context context, int code) {
        // A negative code skips the lookup in RetCode and gets the general failure text.
        show(context, RetCode.getCodeMsg(context, code), false, Toast.LENGTH_SHORT);
    }

    public static void showToastInCenter(Context context, String msg) {
        show(context, msg, true, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String msg, boolean center, int duration) {
        if (context == null || msg == null || msg.isEmpty()) {
            return;
        }
        // When getApplicationContext gives null, the given context is used instead.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = () -> {
            Toast toast = Toast.makeText(app, msg, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        // A toast must be created on a looper thread, so a call from a background thread posts the
        // same runnable to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
