/*
 * Placement of bottom popups above the system navigation bar.
 */
package com.fennovel.app.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

public class PopWindowUtil {

    /** Height in pixels of the navigation bar under the activity's window; 0 without one. */
    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point(), real = new Point();
        display.getSize(size);
        display.getRealSize(real);
        if (real.y - size.y <= 0) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : real.y - size.y;
    }
}
