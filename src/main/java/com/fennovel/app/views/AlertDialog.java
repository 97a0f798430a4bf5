/*
 * The app's confirm dialog: a message, an optional warning icon, Cancel and OK. createDialog lays
 * it out; OK does what setOkOnClickListener says, Cancel closes it. Screens may also give it a
 * layout of their own with setContentView.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context, R.style.views_alert_dialog);
    }

    public void createDialog() {
        setContentView(R.layout.views_dialog);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        TextView cancel = findViewById(R.id.btn_cancel);
        cancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
        cancel.setOnClickListener(v -> dismiss());
        ((TextView) findViewById(R.id.btn_confirm)).setText(LanguageUtil.getInstance().getString("common_ok"));
    }

    public void setMsg(String msg) {
        ((TextView) findViewById(R.id.tv_content)).setText(msg);
    }

    public void setWarnIconVisibity(boolean visible) {
        findViewById(R.id.iv_warn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOkOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
    }
}
