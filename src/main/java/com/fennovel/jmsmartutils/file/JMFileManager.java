/*
 * File operations behind the applet file API (jm_file and the album savers): copy, create folder,
 * delete (folders with their content), list a folder, rename/move and write a stream to a file.
 * Each returns true on success instead of throwing.
 */
package com.fennovel.jmsmartutils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class JMFileManager {

    /** Copies the file srcPath to dstPath, creating dstPath's folders. */
    public static boolean copyFile(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null || !new File(srcPath).isFile()) return false;
        try {
            return writeFile(dstPath, new FileInputStream(srcPath));
        } catch (IOException e) {
            return false;
        }
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDirectory(String path) {
        if (path == null) return false;
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    /** Deletes each path; true when all of them are gone. */
    public static boolean deleteFiles(String[] paths) {
        if (paths == null) return false;
        boolean all = true;
        for (String path : paths) {
            all &= deleteFile(path);
        }
        return all;
    }

    /** Absolute paths of the entries directly inside the folder (empty when it is no folder). */
    public static List<String> getFileList(String path) {
        List<String> list = new ArrayList<>();
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                list.add(f.getAbsolutePath());
            }
        }
        return list;
    }

    /** Renames (moves) srcPath to dstPath, creating dstPath's folders. */
    public static boolean reNameFile(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) return false;
        File src = new File(srcPath), dst = new File(dstPath);
        if (!src.exists()) return false;
        File parent = dst.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        return src.renameTo(dst);
    }

    /** Writes the stream to the file at path (its folders are created) and closes the stream. */
    public static boolean writeFile(String path, InputStream in) {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean delete(File file) {
        if (!file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
