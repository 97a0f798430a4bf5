/*
 * Tells that a device can't be used (service expired, limit reached) and whom to contact: the
 * dealer by name, or a whole text of the caller's, and the dealer's phone, which dials when
 * tapped.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;

public class AgentDialog extends Dialog {
    private final TextView mContent;
    private final TextView mPhone;

    public AgentDialog(Context context) {
        super(context, R.style.views_alert_dialog);
        setContentView(R.layout.views_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.warm_prompt);
        mContent = findViewById(R.id.tv_content);
        mPhone = findViewById(R.id.tv_phone);
        mPhone.setOnClickListener(v -> Functions.callPhone(getContext(), mPhone.getTag() == null ? "" : mPhone.getTag().toString()));
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.btn_confirm);
        ok.setText(LanguageUtil.getInstance().getString("common_ok"));
        ok.setOnClickListener(v -> dismiss());
    }

    /** The dealer's phone; an empty one hides the phone line. */
    public AgentDialog setText(String phone) {
        mPhone.setTag(phone);
        mPhone.setText(getContext().getString(R.string.agent_phone, phone));
        mPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Words the message round the dealer's name. */
    public AgentDialog setAgentText(String name) {
        mContent.setText(getContext().getString(R.string.agent_contact, name == null ? "" : name));
        return this;
    }

    public AgentDialog setAgentTextAll(String text) {
        mContent.setText(text);
        return this;
    }
}
