/*
 * Date and time-stamp conversions of the app. They are those of the BLE library's DateToStringUtils
 * (timeStamp2Date and the rest), except date2TimeStamp: the app's time stamps are milliseconds
 * (TestFiActivity builds Dates from them and subtracts hours in milliseconds).
 */
package com.fennovel.app.common;

import java.text.SimpleDateFormat;

public class DateToStringUtils extends com.belverio.bl.ble.menggou.utils.DateToStringUtils {

    /** Milliseconds of dateStr read with pattern, as text, e.g. "1618790400000"; "" when it can't be read. */
    public static String date2TimeStamp(String dateStr, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern).parse(dateStr).getTime());
        } catch (Exception e) {
            return "";
        }
    }
}
