/*
 * Checks the typed number, then sends one of two server calls through mSProxy and handles their
 * replies as bus events on the main thread; the activity is on the bus from onCreate until
 * onDestroy. A "get code" tap needs only a non-empty number, while "confirm" also needs a
 * non-empty code and opens a progress dialog that the EditUserPhone reply closes, whether it
 * succeeds or fails. Messages appear in the mError line, which each tap clears first.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * Change of the account's phone number: SendSmsValidCode sends a code to the new number, and
 * EditUserPhone with that code changes it. On success the signed-in user takes the new number,
 * which MineInfoActivity shows on return.
 */
@ContentView(R.layout.mine_phone_modify)
public class MinePhoneModifyActivity extends BaseActivity {
    @ViewInject(R.id.mine_phone_edit)
    private EditText mPhone;
    @ViewInject(R.id.mine_phone_code)
    private EditText mCode;
    @ViewInject(R.id.mine_phone_error)
    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEventMainThread receive the replies; onDestroy unregisters, so
        // replies arriving after the screen closes are not handled.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.devlist_modify_phone));
    }

    /**
     * Both buttons share this handler; the number check runs first, so an empty number blocks
     * either action.
     */
    @OnClick({R.id.mine_phone_get_code, R.id.mine_phone_confirm})
    public void onClick(View v) {
        String phone = mPhone.getText().toString().trim();
        mError.setText("");
        if (phone.isEmpty()) {
            mError.setText(R.string.please_enter_phone);
        } else if (v.getId() == R.id.mine_phone_get_code) {
            mSProxy.Method("SendSmsValidCode", phone);
        } else if (mCode.getText().toString().trim().isEmpty()) {
            mError.setText(R.string.common_input_code);
        } else {
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            mSProxy.Method("EditUserPhone", phone, mCode.getText().toString().trim());
        }
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("SendSmsValidCode"))) {
            // Code 0 means the SMS went out and shows a tip; any other code is turned into a
            // message by RetCode.
            mError.setText(event.getCode() == 0 ? getString(R.string.dialog_modify_phone_number_tips) : RetCode.getCodeMsg(this, event.getCode()));
        } else if (event.flag.equals(C.message.getSuccessFlag("EditUserPhone"))) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                // The number is read from the field again when the reply arrives, not taken from
                // the request that was sent.
                GlobalData.getUser().phone = mPhone.getText().toString().trim();
                finish();
            } else {
                mError.setText(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("SendSmsValidCode")) || event.flag.equals(C.message.getFailureFlag("EditUserPhone"))) {
            // A failure to send either call ends the same way: the dialog is closed and a generic
            // toast appears instead of a server message.
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
