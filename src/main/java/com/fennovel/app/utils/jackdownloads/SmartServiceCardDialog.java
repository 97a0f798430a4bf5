/*
 * Shown when a newly bound device got a smart-service trial (FirstTrialNew): names the device's
 * IMEI, and says that recording is part of it when recordFlag is "1".
 */
package com.fennovel.app.utils.jackdownloads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;

public class SmartServiceCardDialog extends Dialog {
    private final String mImei;
    private final String mRecordFlag;

    public SmartServiceCardDialog(Context context, String imei, String recordFlag) {
        super(context, R.style.views_alert_dialog);
        mImei = imei;
        mRecordFlag = recordFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.smart_service_card_title);
        String text = getContext().getString(R.string.smart_service_card_content, mImei);
        if ("1".equals(mRecordFlag)) {
            text += "\n" + getContext().getString(R.string.smart_service_card_record);
        }
        ((TextView) findViewById(R.id.tv_content)).setText(text);
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.btn_confirm);
        ok.setText(R.string.i_know);
        ok.setOnClickListener(v -> dismiss());
    }
}
