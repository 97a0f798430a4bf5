/*
 * Date text reformatting and the start of today, for the platform renewal reminder.
 */
package com.fennovel.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    /** dateStr read with srcPattern and written with destPattern; dateStr itself when it can't be read. */
    public static String convertDateStrToNewDateStr(String srcPattern, String destPattern, String dateStr) {
        try {
            return new SimpleDateFormat(destPattern).format(new SimpleDateFormat(srcPattern).parse(dateStr));
        } catch (Exception e) {
            return dateStr;
        }
    }

    /** Milliseconds at 00:00 today, local time. */
    public static long getCurrentTimeMillisAccurateToDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
