/*
 * okdownload listener that only reports the end of a download: completed() when the file is all
 * there, error() for any other end (failure, cancel, file busy).
 */
package com.fennovel.app.utils.jackdownloads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

public abstract class MyDownLoadListener extends DownloadListener2 {

    public abstract void completed();

    public abstract void error();

    @Override
    public void taskStart(@NonNull DownloadTask task) {
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        if (cause == EndCause.COMPLETED) {
            completed();
        } else {
            error();
        }
    }
}
