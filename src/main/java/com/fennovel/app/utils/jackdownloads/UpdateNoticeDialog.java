/*
 * Tells about a new app version (its name and change notes) and downloads it on request: the
 * dialog then shows the download's progress and, when done, offers to install it, or to retry
 * after a failure. While downloading, keys go to the listener set with setOnDownKeyListener.
 */
package com.fennovel.app.utils.jackdownloads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.DetectUpdateInfo;

import java.io.File;

public class UpdateNoticeDialog extends Dialog implements UpdateVersionManager.OnDownloadListener {
    private final LanguageUtil mTexts = LanguageUtil.getInstance();
    private DetectUpdateInfo mInfo;
    private boolean mShowIgnore = true;
    private DialogInterface.OnKeyListener mDownKeyListener;
    private TextView mTitle, mContent, mIgnore, mCancel, mConfirm;
    private ProgressBar mProgress;

    public UpdateNoticeDialog(Context context) {
        super(context, R.style.views_alert_dialog);
        setCanceledOnTouchOutside(false);
    }

    public void setDetectUpdateInfo(DetectUpdateInfo info) {
        mInfo = info;
        if (mContent != null) {
            showNotice();
        }
    }

    public void setShowIgnore(boolean showIgnore) {
        mShowIgnore = showIgnore;
        if (mIgnore != null) {
            mIgnore.setVisibility(showIgnore ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnDownKeyListener(DialogInterface.OnKeyListener listener) {
        mDownKeyListener = listener;
    }

    /** Stops a running download and closes the dialog. */
    public void destory() {
        UpdateVersionManager.getInstance().cancelDown();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mProgress = findViewById(R.id.pb_progress);
        mIgnore = findViewById(R.id.btn_ignore);
        mCancel = findViewById(R.id.btn_cancel);
        mConfirm = findViewById(R.id.btn_confirm);
        mIgnore.setText(mTexts.getString("versionIgnore"));
        mIgnore.setOnClickListener(v -> dismiss());
        showNotice();
    }

    private void showNotice() {
        mTitle.setText(mTexts.getString("versionUpdateTitle") + (mInfo == null ? "" : " " + mInfo.versionName));
        mContent.setText(mInfo == null ? "" : mInfo.content);
        mProgress.setVisibility(View.GONE);
        mIgnore.setVisibility(mShowIgnore ? View.VISIBLE : View.GONE);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(mTexts.getString("versionNotNow"));
        mCancel.setOnClickListener(v -> dismiss());
        mConfirm.setText(mTexts.getString("versionUpdateNow"));
        mConfirm.setOnClickListener(v -> download());
    }

    private void download() {
        if (mInfo == null) {
            return;
        }
        setOnKeyListener(mDownKeyListener);
        mContent.setText(mTexts.getString("version_common_downloading"));
        mProgress.setProgress(0);
        mProgress.setVisibility(View.VISIBLE);
        mIgnore.setVisibility(View.GONE);
        mCancel.setText(mTexts.getString("version_common_action_cancel"));
        mCancel.setOnClickListener(v -> {
            UpdateVersionManager.getInstance().cancelDown();
            showNotice();
        });
        mConfirm.setText(mTexts.getString("version_common_hide"));
        mConfirm.setOnClickListener(v -> hide());
        UpdateVersionManager.getInstance().startDown(getContext(), mInfo.downloadUrl, this);
    }

    @Override
    public void onProgress(int percent) {
        mProgress.setProgress(percent);
    }

    @Override
    public void onSuccess(File apk) {
        mContent.setText(mTexts.getString("download_finish"));
        mProgress.setProgress(100);
        mCancel.setVisibility(View.GONE);
        mConfirm.setText(mTexts.getString("common_install"));
        mConfirm.setOnClickListener(v -> UpdateVersionManager.getInstance().install(getContext(), apk));
        show();
    }

    @Override
    public void onFail() {
        mContent.setText(mTexts.getString("version_operation_failed"));
        mProgress.setVisibility(View.GONE);
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(mTexts.getString("versionNotNow"));
        mCancel.setOnClickListener(v -> dismiss());
        mConfirm.setText(mTexts.getString("common_retry"));
        mConfirm.setOnClickListener(v -> download());
        show();
    }
}
