/*
 * Turns a millisecond duration into a whole-number count of its largest unit, from years down to
 * minutes, followed by a localized unit name fetched through LanguageUtil. getTime parses a
 * decimal string and passes it to getLong2Time.
 */
package com.fennovel.app.common;

public class TimeUtil {

    /**
     * Months count as 30 days and years as 360, and the count is truncated. For example,
     * 90,000,000 ms is at least one day (86,400,000 ms) but under two, giving 1 plus the day
     * label. Durations under a minute, including zero and negative values, return an empty string.
     */
    public static String getLong2Time(long timeMillis) {
        String timeStr = "";
        int unit = 0;
        String unitStr = "";
        if (timeMillis >= 12 * 30 * 24 * 60 * 60 * 1000L) {
            unit = (int) (timeMillis / (12 * 30 * 24 * 60 * 60 * 1000L));
            unitStr = LanguageUtil.getInstance().getString("command_year");
        } else if (timeMillis >= 30 * 24 * 60 * 60 * 1000L) {
            unit = (int) (timeMillis / (30 * 24 * 60 * 60 * 1000L));
            unitStr = LanguageUtil.getInstance().getString("command_month");
        } else if (timeMillis >= 24 * 60 * 60 * 1000L) {
            unit = (int) (timeMillis / (24 * 60 * 60 * 1000L));
            unitStr = LanguageUtil.getInstance().getString("command_day");
        } else if (timeMillis >= 60 * 60 * 1000L) {
            unit = (int) (timeMillis / (60 * 60 * 1000L));
            unitStr = LanguageUtil.getInstance().getString("command_hour");
        } else if (timeMillis >= 60 * 1000L) {
            unit = (int) (timeMillis / (60 * 1000L));
            unitStr = LanguageUtil.getInstance().getString("command_minute");
        } else {
            return "";
        }
        // No separator is inserted between the number and the label.
        timeStr = unit + unitStr;
        return timeStr;
    }

    public static String getTime(String cmd) {
        String endTime;
        // Long.valueOf throws NumberFormatException for null, blank or non-numeric input, and
        // nothing here catches it.
        long millis = Long.valueOf(cmd);
        endTime = TimeUtil.getLong2Time(millis);
        return endTime;
    }
}
