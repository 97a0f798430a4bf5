/*
 * Static logging helpers that, while the shared IS_DEBUG flag is on, build a message framed by
 * HeadStr and prefixed with the calling location from getCaller. The flag starts as true and is
 * switched by openDebug, which BleConfig.setEnableLog calls.
 */
package com.belverio.bl.ble.common.utils;

public class Dbug {
    private static final String HeadStr = "\n=========================SmarthomeH5=========================";
    private static boolean IS_DEBUG = true;

    public static void openDebug(boolean openLog) {
        IS_DEBUG = openLog;
    }

    // The formatted message is built but not written anywhere.
    public static void e(String TAG, String msg) {
        if (IS_DEBUG) {
            String text = HeadStr + getCaller() + msg + HeadStr;
        }
    }

    public static void d(String TAG, String msg) {
        if (IS_DEBUG) {
            String text = HeadStr + getCaller() + msg + HeadStr;
        }
    }

    public static void v(String TAG, String msg) {
        if (IS_DEBUG) {
            String text = HeadStr + getCaller() + msg + HeadStr;
        }
    }

    public static void w(String TAG, String msg) {
        if (IS_DEBUG) {
            String text = HeadStr + getCaller() + msg + HeadStr;
        }
    }

    public static void i(String TAG, String msg) {
        if (IS_DEBUG) {
            String text = HeadStr + getCaller() + msg + HeadStr;
        }
    }

    public static String getCaller() {
        String caller = "";
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        StackTraceElement stack = stacks[2];
        caller = "\n" + stack.getFileName() + "->" + stack.getMethodName() + "->" + stack.getLineNumber() + "\n";
        return caller;
    }

    public static String getHeadStr() {
        return HeadStr;
    }

    public static void e(String msg) {
        if (IS_DEBUG) {
            String text = HeadStr + getCaller() + msg + HeadStr;
        }
    }


}
