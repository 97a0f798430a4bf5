/*
 * A question with two answers: the negative (left) and positive (right) buttons both go to the
 * OnDialogButtonClickListener2, which receives this dialog; the listener closes it.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class CommonDialog {

    public interface OnDialogButtonClickListener2 {
        void onNegativeButtonClick(Object data);

        void onPositiveButtonClick(Object data);
    }

    private final Context mContext;
    private Dialog mDialog;

    public CommonDialog(Context context) {
        mContext = context;
    }

    public void createDialog() {
        mDialog = new Dialog(mContext, R.style.views_alert_dialog);
        mDialog.setContentView(R.layout.views_dialog);
        mDialog.findViewById(R.id.tv_content).setVisibility(View.GONE);
        ((TextView) mDialog.findViewById(R.id.btn_cancel)).setText(LanguageUtil.getInstance().getString("common_no"));
        ((TextView) mDialog.findViewById(R.id.btn_confirm)).setText(LanguageUtil.getInstance().getString("common_ok"));
    }

    public void setTextTitle(String title) {
        ((TextView) mDialog.findViewById(R.id.tv_title)).setText(title);
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener2 listener) {
        mDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> listener.onNegativeButtonClick(this));
        mDialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> listener.onPositiveButtonClick(this));
    }

    public void showDialog() {
        mDialog.show();
    }

    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
