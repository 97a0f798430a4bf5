/*
 * Replacement for OkGo's callback.FileCallback (OkGo is not served by Maven Central): writes the reply
 * body to destFileDir/destFileName, reporting downloadProgress on the main thread. Without a folder it
 * writes to <external storage>/download; without a name it takes the one the server gives in
 * Content-Disposition, else the last part of the URL path. An existing file of that name is replaced.
 */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private static final String DM_TARGET_FOLDER = File.separator + "download" + File.separator;
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String url = response.request().url().toString();
        String folder = TextUtils.isEmpty(destFileDir)
                ? Environment.getExternalStorageDirectory() + DM_TARGET_FOLDER : destFileDir;
        String fileName = TextUtils.isEmpty(destFileName) ? netFileName(response) : destFileName;
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        File file = new File(dir, fileName);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        final Progress progress = new Progress();
        progress.url = url;
        progress.folder = folder;
        progress.fileName = fileName;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                if (progress.add(len)) {
                    report(progress);
                }
            }
            out.flush();
        } finally {
            response.close();
        }
        if (progress.finish()) {
            report(progress);
        }
        return file;
    }

    private void report(Progress current) {
        final Progress progress = current.copy();
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }

    private static String netFileName(okhttp3.Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                // The name is taken as sent; real OkGo also URL-decodes the file name it gets from
                // the server.
                String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        // When neither the header nor the URL path gives a name, this stub uses a fixed name, so
        // later downloads replace one another; real OkGo builds the name from unknownfile_ and the
        // current time.
        return last.isEmpty() ? "nofilename" : last;
    }
}
