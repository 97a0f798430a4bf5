/*
 * Stand-in for the dash-cam SDK's JJCarCamera. No camera is connected to this host: file and
 * photo lists and replay queries are answered, on the main thread, with no files and no
 * recordings; nothing downloads, and every delete fails with code -1 per file.
 */
package com.jsx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

public class JJCarCamera {
    private static final JJCarCamera INSTANCE = new JJCarCamera();
    private DeleteFileListener deleteFileListener;
    private DownloadStateListener downloadListener;
    private FileListListener fileListListener;
    private ReplayDataListener replayDataListener;

    public static JJCarCamera getInstance() {
        return INSTANCE;
    }

    public void setFileListListener(FileListListener listener) {
        fileListListener = listener;
    }

    public void getFileList(int page) {
        answerFileList(0);
    }

    public void getPhotoList(int page) {
        answerFileList(1);
    }

    private void answerFileList(int fileType) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fileListListener != null) fileListListener.onFileList(fileType, 0, 0, new ArrayList<>());
        });
    }

    public void setReplayDataListener(ReplayDataListener listener) {
        replayDataListener = listener;
    }

    public void queryReplay(int year, int month, int day, int hour, int minute, int second, int ms,
                            int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMs) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (replayDataListener != null) replayDataListener.onReplayDataResult(0, new ArrayList<>());
        });
    }

    public boolean isDownloading() {
        return false;
    }

    public void setDownloadListener(DownloadStateListener listener) {
        downloadListener = listener;
    }

    public void downloadPhotoList(SparseArray<String> photos) {
    }

    public void downloadList(int type, SparseArray<String> videos) {
    }

    public void setDeleteFileListener(DeleteFileListener listener) {
        deleteFileListener = listener;
    }

    public void deleteFile(SparseArray<String> photos, SparseArray<String> videos) {
        if (deleteFileListener == null) return;
        int[] photoCodes = new int[photos.size()], videoCodes = new int[videos.size()];
        Arrays.fill(photoCodes, -1);
        Arrays.fill(videoCodes, -1);
        deleteFileListener.onDeleteResult(photoCodes, videoCodes);
    }
}
