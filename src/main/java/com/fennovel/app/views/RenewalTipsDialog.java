/*
 * Tells that a device's platform service has expired and since when; one dialog at a time, shared
 * by the device lists.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class RenewalTipsDialog {
    private static final RenewalTipsDialog sInstance = new RenewalTipsDialog();
    private Dialog mDialog;

    public static RenewalTipsDialog getInstance() {
        return sInstance;
    }

    /** Builds the dialog for the device and returns it for the caller to show; an earlier one is closed. */
    public Dialog show(Context context, String imei, String expiredTime) {
        dismiss();
        Dialog dialog = new Dialog(context, R.style.views_alert_dialog);
        dialog.setContentView(R.layout.views_dialog);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.warm_prompt);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(context.getString(R.string.renewal_tips_content, imei, expiredTime));
        dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        TextView ok = dialog.findViewById(R.id.btn_confirm);
        ok.setText(LanguageUtil.getInstance().getString("common_ok"));
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (mDialog == dialog) {
                mDialog = null;
            }
        });
        mDialog = dialog;
        return dialog;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
