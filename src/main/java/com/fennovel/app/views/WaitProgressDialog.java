/*
 * The spinner shown while a request is under way, with its message.
 */
package com.fennovel.app.views;

import android.app.ProgressDialog;
import android.content.Context;

public class WaitProgressDialog {
    private ProgressDialog mDialog;

    public void show(Context context, String message, boolean cancelable) {
        dismiss();
        mDialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
