/*
 * The app's handle on the F1 dash-cam (JJCarCamera): the screen it shows in, the listeners for
 * connection, replay, file lists, downloads and deletes, and the play state of the live and replay
 * streams. File lists, replay queries, downloads and deletes go through JJCarCamera; deleteFile
 * reports the names that could not be deleted and the keys of those that were.
 */
package com.fennovel.app.common;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.jsx.sdk.DownloadStateListener;
import com.jsx.sdk.FileBean;
import com.jsx.sdk.JJCarCamera;
import com.jsx.sdk.ReplayDataListener;
import com.jsx.sdk.StateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance holds the current screen, the callbacks and the play state. The listener
 * setters register callbacks with JJCarCamera; the file-list and delete callbacks are wrapped, so
 * they reach whichever listener is stored at the moment they fire. deleteFile must run before its
 * delete callback arrives, because that callback matches result codes by position against the
 * arrays deleteFile stored. The play methods go through play(), which records the mode and the
 * playing flag and logs the change.
 */
public class JMF1Manager {

    /** A page of the card's files: fileType 0 videos, 1 photos. */
    public interface FileListener {
        void onFileList(int fileType, int totalPage, int totalCount, List<FileBean> files);
    }

    public interface DeleteFileListener {
        void onDeleteResult(String[] fileFail, int[] fileSuccess);
    }

    /**
     * Created eagerly, so every caller of getInstance shares the same listeners and state.
     */
    private static final JMF1Manager sInstance = new JMF1Manager();
    private Application mApplication;
    private Activity mActivity;
    /** Where the stream is shown; null when the screen shows none. */
    private FrameLayout mFrame;
    private boolean mPrintLog;
    private String mFileFolder;
    private StateListener mStateListener;
    private ReplayDataListener mReplayDataListener;
    private FileListener mFileListener;
    private DeleteFileListener mDeleteFileListener;
    /**
     * The last requested mode and state; startPlay and stopPlay reuse mReplay, so after playReplay
     * a stopPlay leaves replay paused rather than switching to live.
     */
    private boolean mReplay, mPlaying;
    /**
     * Set by deleteFile and read by the delete callback; a second deleteFile before the first
     * reply replaces them, and the reply is then matched against the newer arrays.
     */
    private SparseArray<String> mDeletingPhotos, mDeletingVideos;

    public static JMF1Manager getInstance() {
        return sInstance;
    }

    public void inti(Application application) {
        mApplication = application;
    }

    public void connDevice(Activity activity, FrameLayout frame) {
        mActivity = activity;
        mFrame = frame;
    }

    public void setPrintLog(boolean printLog) {
        mPrintLog = printLog;
    }

    /** Folder, under the app's files, that downloads go to. */
    public void setFileFolder(String folder) {
        mFileFolder = folder;
        log("file folder " + folder);
    }

    public void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    public void setDownloadListener(DownloadStateListener listener) {
        JJCarCamera.getInstance().setDownloadListener(listener);
    }

    public void setRePlayDataListener(ReplayDataListener listener) {
        mReplayDataListener = listener;
        // Kept here and also registered with JJCarCamera; onDestroy clears both.
        JJCarCamera.getInstance().setReplayDataListener(listener);
    }

    public void setFileListener(FileListener listener) {
        mFileListener = listener;
        // The wrapper reads mFileListener at each callback, so once onDestroy sets it to null,
        // callbacks are dropped without unregistering.
        JJCarCamera.getInstance().setFileListListener((fileType, totalPage, totalCount, files) -> {
            if (mFileListener != null) {
                mFileListener.onFileList(fileType, totalPage, totalCount, files);
            }
        });
    }

    public void setDeleteFileListener(DeleteFileListener listener) {
        mDeleteFileListener = listener;
        JJCarCamera.getInstance().setDeleteFileListener((photoCodes, videoCodes) -> {
            if (mDeleteFileListener == null) {
                return;
            }
            List<String> fail = new ArrayList<>();
            List<Integer> ok = new ArrayList<>();
            // Photos are matched before videos, so the names of failed photos come first in the
            // fail array.
            sort(mDeletingPhotos, photoCodes, fail, ok);
            sort(mDeletingVideos, videoCodes, fail, ok);
            // Copied into an int[] because the listener takes a primitive array.
            int[] okKeys = new int[ok.size()];
            for (int i = 0; i < okKeys.length; i++) {
                okKeys[i] = ok.get(i);
            }
            mDeleteFileListener.onDeleteResult(fail.toArray(new String[0]), okKeys);
        });
    }

    public void deleteFile(SparseArray<String> photos, SparseArray<String> videos) {
        mDeletingPhotos = photos;
        mDeletingVideos = videos;
        // The arrays are stored before the request goes out, so the reply finds them.
        JJCarCamera.getInstance().deleteFile(photos, videos);
    }

    public void playLive() {
        play(false, true);
    }

    public void pauseLive() {
        play(false, false);
    }

    public void playReplay() {
        play(true, true);
    }

    public void pauseReplay() {
        play(true, false);
    }

    public void startPlay() {
        play(mReplay, true);
    }

    public void stopPlay() {
        play(mReplay, false);
    }

    public void backToLive() {
        play(false, true);
    }

    /** Asks for the recordings between the two times, answered through the replay listener. */
    public void queryReplay(int year, int month, int day, int hour, int minute, int second, int ms,
                            int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endMs) {
        log(String.format("query replay %d-%d-%d %d:%d:%d.%d to %d-%d-%d %d:%d:%d.%d", year, month, day, hour, minute,
                second, ms, endYear, endMonth, endDay, endHour, endMinute, endSecond, endMs));
        JJCarCamera.getInstance().queryReplay(year, month, day, hour, minute, second, ms,
                endYear, endMonth, endDay, endHour, endMinute, endSecond, endMs);
    }

    /** Plays the recording from the given moment. */
    public void startReplay(int year, int month, int day, int hour, int minute, int second, int ms) {
        log(String.format("replay from %d-%d-%d %d:%d:%d.%d", year, month, day, hour, minute, second, ms));
        play(true, true);
    }

    public void onDestroy() {
        // Stops whichever stream is current before the references are dropped.
        play(mReplay, false);
        mActivity = null;
        mFrame = null;
        mStateListener = null;
        mReplayDataListener = null;
        JJCarCamera.getInstance().setReplayDataListener(null);
        mFileListener = null;
        mDeleteFileListener = null;
    }

    private void play(boolean replay, boolean playing) {
        mReplay = replay;
        mPlaying = playing;
        log((replay ? "replay " : "live ") + (playing ? "playing" : "paused"));
    }

    private void log(String msg) {
        if (mPrintLog) {
            LogUtil.d("JMF1: " + msg);
        }
    }

    /**
     * Pairs codes[i] with the i-th entry of files in key order: a code of 0 adds that entry's key
     * to ok, and any other code adds its file name to fail. For example, files {3:"a.mp4",
     * 7:"b.mp4"} with codes {0, 5} give ok [3] and fail ["b.mp4"]. The loop stops at the shorter
     * of the two, and null files adds nothing.
     */
    private static void sort(SparseArray<String> files, int[] codes, List<String> fail, List<Integer> ok) {
        for (int i = 0; files != null && i < files.size() && i < codes.length; i++) {
            if (codes[i] == 0) {
                ok.add(files.keyAt(i));
            } else {
                fail.add(files.valueAt(i));
            }
        }
    }
}
