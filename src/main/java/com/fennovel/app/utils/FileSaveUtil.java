/*
 * Keeps the advertising list (ADListBean) in a file of the app, as JSON; saving null removes it.
 */
package com.fennovel.app.utils;

import android.content.Context;

import com.fennovel.app.entitys.ADListBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/**
 * saveObject writes the whole list as one UTF-8 JSON file in the app's files folder, replacing the
 * old one, and getObject reads it back. A write error deletes the file so that a half-written list
 * is not read later, and a read or parse error gives null.
 */
public class FileSaveUtil {
    private static final String FILE = "ad_list.json";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void saveObject(Context context, ADListBean bean) {
        File file = new File(context.getFilesDir(), FILE);
        if (bean == null) {
            file.delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(bean).getBytes(UTF8));
        } catch (Exception e) {
            file.delete();
        }
    }

    /** The saved list; null when none is saved or it can't be read. */
    public static ADListBean getObject(Context context) {
        File file = new File(context.getFilesDir(), FILE);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes, and if the stream ends early only the n bytes read are
            // parsed.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new Gson().fromJson(new String(bytes, 0, n, UTF8), ADListBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
