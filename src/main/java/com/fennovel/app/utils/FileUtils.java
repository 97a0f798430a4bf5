/*
 * Finds files in an unpacked applet package.
 */
package com.fennovel.app.utils;

import java.io.File;

public class FileUtils {

    /** The folder under dir (dir included) that holds a file called name; "" when there is none. */
    public static String searchFile(String dir, String name) {
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files == null) {
            return "";
        }
        for (File f : files) {
            if (f.isFile() && f.getName().equals(name)) {
                return folder.getAbsolutePath();
            }
        }
        for (File f : files) {
            if (f.isDirectory()) {
                String found = searchFile(f.getAbsolutePath(), name);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }
}
