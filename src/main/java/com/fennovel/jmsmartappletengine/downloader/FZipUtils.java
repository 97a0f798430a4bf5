/*
 * Unpacks an applet package.
 */
package com.fennovel.jmsmartappletengine.downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FZipUtils {

    /**
     * Unpacks zipPath into destDir and returns the files and folders written, in the zip's order.
     * An entry that would land outside destDir fails the whole unpack.
     */
    public static List<File> unzipFile(String zipPath, String destDir) throws IOException {
        List<File> files = new ArrayList<>();
        // The canonical form resolves ".." and links, and the trailing separator stops a sibling
        // such as "/data/app2" from passing as inside "/data/app".
        String root = new File(destDir).getCanonicalPath() + File.separator;
        byte[] buf = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Entry "../x.js" with destDir "/data/app" resolves to "/data/x.js" and throws;
                // entries unpacked before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // A file entry can come before any folder entry for its parent, so the parent
                    // is created here.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // ZipInputStream reports end of input at the end of the current entry, so
                        // this copies exactly one entry.
                        copy(zip, os, buf);
                    }
                }
                // Folder entries are listed too, not just files.
                files.add(out);
            }
        }
        return files;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
