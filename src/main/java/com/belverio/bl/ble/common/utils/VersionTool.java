/*
 * Android version checks: Bluetooth LE needs Android 4.3 (API 18).
 */
package com.belverio.bl.ble.common.utils;

import android.os.Build;

public class VersionTool {

    public static boolean isUnder4_3() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
