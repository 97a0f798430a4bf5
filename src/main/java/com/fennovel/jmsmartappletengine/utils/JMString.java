/*
 * String helpers of the engine.
 */
package com.fennovel.jmsmartappletengine.utils;

import java.util.ArrayList;
import java.util.List;

public class JMString {

    /** Cuts text into pieces of at most length characters, in order: ("abcde", 2) gives ab, cd, e. */
    public static List<String> getStrList(String text, int length) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < text.length(); i += length) {
            list.add(text.substring(i, Math.min(text.length(), i + length)));
        }
        return list;
    }
}
