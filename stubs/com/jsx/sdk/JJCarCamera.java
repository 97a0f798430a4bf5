/*
 * Stand-in for the dash-cam SDK's JJCarCamera. No camera is connected to this host: file and
 * photo lists never arrive, nothing downloads, and every delete fails with code -1 per file.
 */
package com.jsx.sdk;

import android.util.SparseArray;

import java.util.Arrays;

public class JJCarCamera {
    private static final JJCarCamera INSTANCE = new JJCarCamera();
    private DeleteFileListener deleteFileListener;
    private DownloadStateListener downloadListener;

    public static JJCarCamera getInstance() {
        return INSTANCE;
    }

    public void getFileList(int page) {
    }

    public void getPhotoList(int page) {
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
