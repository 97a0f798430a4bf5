/*
 * File helpers of the applet downloader and of the app's applet loaders: where applet packages
 * live, reading, moving, deleting and searching files.
 */
package com.fennovel.jmsmartappletengine.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FFileUtil {

    /**
     * The engine keeps its packages under the app's external Downloads folder, the same root the
     * launcher gives applets as appletPath; sub is appended and the folder created.
     */
    public static String getEngineCacheDir(Context context, String sub) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root.getAbsolutePath() + sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Last path segment of a URL or path, without its query: ".../a/app.zip?x=1" gives "app.zip". */
    public static String getFileShortName(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String s = q >= 0 ? url.substring(0, q) : url;
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** Whole text of a UTF-8 file, or "" when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(file2Inp(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file or a folder with its content; true when something was there and is gone. */
    public static boolean deleteFileAndDir(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        deleteAll(new File(path));
        return !new File(path).exists();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public static boolean renameDir(File from, File to) {
        return from.renameTo(to);
    }

    /** Removes the empty folders under dir, and dir itself when it ends up empty. */
    public static void deleteNullFileDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteNullFileDirectory(child);
        }
        String[] left = dir.list();
        if (left != null && left.length == 0) {
            dir.delete();
        }
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static byte[] file2Inp(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void saveFile(byte[] data, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    public static boolean delFile(String path) {
        return new File(path).delete();
    }

    /** Folder holding the first file called name found under dir (searched depth first), or "". */
    public static String searchFile(String dir, String name) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return "";
        }
        for (File child : children) {
            if (child.isFile() && child.getName().equals(name)) {
                return dir;
            }
        }
        for (File child : children) {
            String found = child.isDirectory() ? searchFile(child.getAbsolutePath(), name) : "";
            if (!found.isEmpty()) {
                return found;
            }
        }
        return "";
    }
}
