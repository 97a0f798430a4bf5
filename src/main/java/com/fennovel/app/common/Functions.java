/*
 * Small helpers the screens share: sizes, the demo account check, network state, text checks,
 * durations, the share icon file, phone calls and geofence parsing.
 */
package com.fennovel.app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.entitys.Geom;
import com.fennovel.app.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Functions {
    /** The demo account: it may look but not change anything. */
    private static final String TASTE_ACCOUNT = "taste";
    private static final long FAST_CLICK_MS = 500;
    private static long sLastClickTime;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether the signed-in user is the demo account. */
    public static boolean isTasteAccount() {
        return GlobalData.getUser() != null && TASTE_ACCOUNT.equals(GlobalData.getUser().account);
    }

    /** Whether the account saved at sign-in is the demo account. */
    public static boolean isTasteAccount(Context context) {
        return TASTE_ACCOUNT.equals(SharedPre.getInstance(context).getAccount());
    }

    /** 0 without a network, 1 on wifi, 2 on any other network. */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** Whether the activity named className is on top of this app's task. */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** An idle time in milliseconds as its largest whole unit, e.g. "2h"; "" when absent or under a minute. */
    public static String getIdelTiem(String idelTiem) {
        if (TextUtils.isEmpty(idelTiem) || "null".equals(idelTiem)) {
            return "";
        }
        try {
            return TimeUtil.getLong2Time(Long.parseLong(idelTiem.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Seconds as hours, minutes and seconds, e.g. 3725 gives "1h2min5s"; leading zero units are left out. */
    public static String secToTime(int seconds, Context context) {
        LanguageUtil lu = LanguageUtil.getInstance();
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h).append(lu.getString("command_hour"));
        }
        if (h > 0 || m > 0) {
            sb.append(m).append(lu.getString("command_minute"));
        }
        return sb.append(s).append(context.getString(R.string.command_second)).toString();
    }

    /** The geofences of a reply, each map read as a Geom; null when they can't be read. */
    public static List<Geom> getGeomListByGeozoneMapJson(List<Map<String, Object>> geozones) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(geozones), new TypeToken<List<Geom>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether date (in pattern) is today's date. */
    public static boolean isToday(String date, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date()).equals(date);
    }

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A file holding the app icon as a PNG under the given name, for share platforms that take an
     * image path; written on first use.
     */
    public static String getIconPath(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : context.getFilesDir(), name);
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
                int w = Math.max(icon.getIntrinsicWidth(), 1), h = Math.max(icon.getIntrinsicHeight(), 1);
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, w, h);
                icon.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return "";
            }
        }
        return file.getAbsolutePath();
    }

    /** The language of the app's texts, e.g. "en" or "zh". */
    public static String language(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static void closeIMM(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The phone's time zone as hours from UTC, e.g. "8", "-5" or "5.5". */
    public static String getTimeZone() {
        float hours = TimeZone.getDefault().getRawOffset() / 3600000f;
        return hours == (int) hours ? String.valueOf((int) hours) : String.valueOf(hours);
    }

    /** Whether this tap comes within half a second of the last one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < FAST_CLICK_MS;
        sLastClickTime = now;
        return fast;
    }

    /** Whether any of the texts is empty. */
    public static boolean isEmptys(String... texts) {
        for (String t : texts) {
            if (TextUtils.isEmpty(t)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEquals(String a, String b) {
        return a != null && a.equals(b);
    }

    /** Whether the app asks for a store rating: the builds with the Google map, which the Play store carries. */
    public static boolean isRateApp(String packageName) {
        return !TextUtils.isEmpty(packageName) && "google".equals(Constant.MAP_TYPE);
    }
}
