/*
 * Logs how long steps of the applet start take: from setCodeStartRunTime to each print.
 */
package com.fennovel.app.utils;

import com.fennovel.app.common.LogUtil;

public class CodeRunTimeUtils {
    private static final CodeRunTimeUtils sInstance = new CodeRunTimeUtils();
    private long mStart = System.currentTimeMillis();
    private long mLast = mStart;

    public static CodeRunTimeUtils getInstances() {
        return sInstance;
    }

    public synchronized void setCodeStartRunTime() {
        mStart = mLast = System.currentTimeMillis();
    }

    /** Logs the time since the start. */
    public synchronized void printCodeRunTime(String step) {
        mLast = System.currentTimeMillis();
        LogUtil.d(step + ": " + (mLast - mStart) + " ms");
    }

    /** Logs the time since the last print, the length of this block of work. */
    public synchronized void printCodeRunTimeBlock(String step) {
        long now = System.currentTimeMillis();
        LogUtil.d(step + ": " + (now - mLast) + " ms");
        mLast = now;
    }
}
