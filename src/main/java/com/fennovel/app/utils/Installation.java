/*
 * An id of this installation: a random UUID written to the app's files on first use, standing in
 * for the phone's device id where that can't be read.
 */
package com.fennovel.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static final String FILE = "INSTALLATION";
    private static String sId;

    public static synchronized String getInstallation(Context context) {
        if (sId == null) {
            File file = new File(context.getFilesDir(), FILE);
            try {
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes());
                    }
                }
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    sId = new String(bytes);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sId;
    }
}
