/*
 * String helpers the engine uses for method and key names.
 */
package com.fennovel.jmsmartutils.string;

public class JMString {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** "cd" gives "Cd"; null and "" come back as they are. */
    public static String toUpperCaseFirstOne(String str) {
        if (isEmpty(str)) return str;
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
