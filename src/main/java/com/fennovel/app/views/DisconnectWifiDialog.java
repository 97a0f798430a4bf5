/*
 * Asks to leave the dash-cam's Wi-Fi before leaving its screen. From Android 10 (isQ) the app
 * can't drop the network itself, so the text sends the user to the system's Wi-Fi settings;
 * confirming goes to DisConnectWifiListener either way.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class DisconnectWifiDialog extends Dialog {

    public interface DisConnectWifiListener {
        void disConnectWifi();
    }

    private DisConnectWifiListener mListener;

    public DisconnectWifiDialog(Context context, boolean isQ) {
        super(context, R.style.views_alert_dialog);
        setContentView(R.layout.views_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.warm_prompt);
        ((TextView) findViewById(R.id.tv_content)).setText(isQ ? R.string.disconnect_wifi_q : R.string.disconnect_wifi);
        TextView cancel = findViewById(R.id.btn_cancel);
        cancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
        cancel.setOnClickListener(v -> dismiss());
        TextView ok = findViewById(R.id.btn_confirm);
        ok.setText(isQ ? R.string.go_to_settings : R.string.disconnect);
        ok.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.disConnectWifi();
            }
        });
    }

    public void setDisConnectWifiListener(DisConnectWifiListener listener) {
        mListener = listener;
    }
}
