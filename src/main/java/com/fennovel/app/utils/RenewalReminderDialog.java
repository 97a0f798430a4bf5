/*
 * Reminder that a device's platform service has expired or is about to: the text MainActivity
 * words, the device's IMEI, and two buttons, "I know" and "Not today". Not today stores today's
 * date, so MainActivity shows no reminder again until tomorrow.
 */
package com.fennovel.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;

public class RenewalReminderDialog {
    private Dialog mDialog;

    /** expiredTime is the expiry as the server gives it, already part of text. */
    public void init(Context context, String text, String imei, String expiredTime) {
        mDialog = new Dialog(context, R.style.views_alert_dialog);
        mDialog.setContentView(R.layout.views_dialog);
        ((TextView) mDialog.findViewById(R.id.tv_title)).setText(R.string.warm_prompt);
        ((TextView) mDialog.findViewById(R.id.tv_content)).setText(text);
        TextView tvImei = mDialog.findViewById(R.id.tv_phone);
        tvImei.setText(context.getString(R.string.renewal_imei, imei));
        tvImei.setVisibility(View.VISIBLE);
        TextView notToday = mDialog.findViewById(R.id.btn_cancel);
        notToday.setText(R.string.not_remind_today);
        notToday.setOnClickListener(v -> {
            SharedPre.getInstance(context.getApplicationContext()).saveDoNotShowDay(DateUtil.getCurrentTimeMillisAccurateToDay());
            mDialog.dismiss();
        });
        TextView know = mDialog.findViewById(R.id.btn_confirm);
        know.setText(R.string.i_know);
        know.setOnClickListener(v -> mDialog.dismiss());
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
