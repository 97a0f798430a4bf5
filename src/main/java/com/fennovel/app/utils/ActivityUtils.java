/*
 * The list of navigation apps installed on the phone, shown at the bottom of the screen to drive
 * to a point: tapping one opens it with a route to that point. Coordinates are GCJ-02, which the
 * four apps accept. Google Maps is offered only in the Google-map builds.
 */
package com.fennovel.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;

/**
 * showNavigationListview builds a popup with one row for each navigation app that is installed and
 * allowed. It keeps the popup in the single static field, so a new call, or a tap on any row,
 * first closes the previous window through destroyNavigationListView. Each row opens its app with
 * a view intent tied to that app's package. When no row is left, a toast appears instead and no
 * window opens.
 */
public class ActivityUtils {
    /**
     * Holds the last popup opened here; only destroyNavigationListView sets it back to null.
     */
    private static PopupWindow sNavigationWindow;

    public static void showNavigationListview(double lat, double lng, Activity activity) {
        destroyNavigationListView();
        String pkg = activity.getPackageName();
        // Each entry holds the package looked for, the language key of its label and the URI to
        // open; the order must match icons below, with Google Maps at index 0.
        String[][] apps = {
                {"com.google.android.apps.maps", "navagation_google_map", "google.navigation:q=" + lat + "," + lng},
                {"com.baidu.BaiduMap", "navagation_baidu_map", "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                        + "|name:&coord_type=gcj02&mode=driving&src=" + pkg},
                {"com.autonavi.minimap", "navagation_gaode_map", "androidamap://navi?sourceApplication=" + pkg
                        + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2"},
                {"com.tencent.map", "navagation_tenxun_map", "qqmap://map/routeplan?type=drive&to=&tocoord=" + lat + "," + lng
                        + "&referer=" + pkg}};
        int[] icons = {R.drawable.navigation_google_map_icon, R.drawable.baidu_map_icon, R.drawable.gaode_map_icon,
                R.drawable.tencent_map_icon};
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < apps.length; i++) {
            // Index 0 is kept only when MAP_TYPE is "google", and any app that is not installed is
            // skipped.
            if ((i == 0 && !"google".equals(Constant.MAP_TYPE)) || !installed(activity, apps[i][0])) {
                continue;
            }
            final String app = apps[i][0], uri = apps[i][2];
            TextView row = row(activity, LanguageUtil.getInstance().getString(apps[i][1]));
            row.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
            row.setOnClickListener(v -> {
                destroyNavigationListView();
                // setPackage sends the intent to that app alone, so no other app that handles the
                // same scheme is offered.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app));
            });
            list.addView(row);
        }
        // With MAP_TYPE "baidu" and only Google Maps installed, every row is skipped, so the list
        // stays empty and the toast takes the popup's place.
        if (list.getChildCount() == 0) {
            ToastUtil.showToast(activity, activity.getString(R.string.no_navigation_app));
            return;
        }
        TextView cancel = row(activity, LanguageUtil.getInstance().getString("common_cancel_text"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(v -> destroyNavigationListView());
        list.addView(cancel);
        // A focusable popup that closes on an outside touch; closing it that way does not clear
        // the field.
        sNavigationWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sNavigationWindow.setBackgroundDrawable(new ColorDrawable(0));
        sNavigationWindow.setOutsideTouchable(true);
        // The popup is raised by the navigation bar's height so its rows are not hidden behind the
        // bar.
        sNavigationWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                PopWindowUtil.getNavigationBarHeight(activity));
    }

    public static void destroyNavigationListView() {
        if (sNavigationWindow != null) {
            sNavigationWindow.dismiss();
            sNavigationWindow = null;
        }
    }

    private static TextView row(Activity activity, String text) {
        TextView tv = new TextView(activity);
        int pad = Functions.dip2px(activity, 14);
        tv.setPadding(pad, pad, pad, pad);
        tv.setCompoundDrawablePadding(pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(text);
        return tv;
    }

    private static boolean installed(Activity activity, String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
