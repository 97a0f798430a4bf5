/*
 * First step of registration ("dofunction" 1) and of a forgotten password (2), opened from the
 * sign-in screen: the phone number gets a code by SendSmsValidCode, and the number with the typed
 * code goes on to InputPswActivity, which sets the password.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.user_input_password_activity)
public class InputPhoneActivity extends BaseActivity {
    @ViewInject(R.id.user_input_page_title_left)
    TextView mTitleLeft;
    @ViewInject(R.id.user_input_page_title_right)
    TextView mTitleRight;
    @ViewInject(R.id.user_enter_account)
    ContainsEmojiEditText mPhone;
    @ViewInject(R.id.user_psw_number)
    ContainsEmojiEditText mCode;
    @ViewInject(R.id.bt_next)
    Button mNext;
    @ViewInject(R.id.user_get_code)
    TextView mGetCode;
    @ViewInject(R.id.password_set_error)
    TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that onEventMainThread receives the SendSmsValidCode replies;
        // onDestroy unregisters it, so each create is paired with one unregister.
        EventBus.getDefault().register(this);
        mTitleLeft.setText(mLanguageUtil.getString("user_input_cellphone"));
        mTitleRight.setText(mLanguageUtil.getString("user_set_psw"));
        mTitleRight.setTextColor(getResources().getColor(R.color.common_color_9b9b9b));
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhone.setHint(mLanguageUtil.getString("please_enter_phone"));
        mCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCode.setHint(mLanguageUtil.getString("common_input_code"));
        mGetCode.setText(mLanguageUtil.getString("user_get_verification_code"));
        mNext.setText(mLanguageUtil.getString("user_next_text"));
    }

    @Override
    public void initNavigationBar() {
        // A missing "dofunction" defaults to 1 and gives the registration title. Any other value,
        // such as 2 from LoginActivity's forgot entry, gives the forgotten-password title.
        getNavigation().setNavTitle(getIntent().getIntExtra("dofunction", 1) == 1
                ? mLanguageUtil.getString("user_register") : getString(R.string.login_forgot_password));
    }

    /**
     * Both buttons share this handler, and the checks run in order. An empty phone stops both
     * buttons, and an empty code only stops next. For example, a phone number with no code sends
     * the SMS request on get code but shows the code hint on next.
     */
    @OnClick({R.id.user_get_code, R.id.bt_next})
    public void onClick(View view) {
        String phone = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        if (phone.isEmpty()) {
            mError.setText(mLanguageUtil.getString("please_enter_phone"));
        } else if (view.getId() == R.id.user_get_code) {
            // Nothing is returned here; the result comes back later as an EventBusModel in
            // onEventMainThread.
            mSProxy.Method("SendSmsValidCode", phone);
        } else if (code.isEmpty()) {
            mError.setText(mLanguageUtil.getString("common_input_code"));
        } else {
            Bundle bundle = new Bundle();
            // The typed code is not checked on this screen; it goes on as "validCode".
            // "dofunction" is forwarded with the same default of 1, so the next step works in the
            // same mode as this one.
            bundle.putInt("dofunction", getIntent().getIntExtra("dofunction", 1));
            bundle.putString("phone", phone);
            bundle.putString("validCode", code);
            startActivity(InputPswActivity.class, bundle);
        }
    }

    public void onEventMainThread(EventBusModel event) {
        // A success flag only means a reply came back. Code 0 puts the sent tip in the error line,
        // and any other code shows its RetCode message there. The failure flag means the request
        // itself failed and is shown as a toast.
        if (event.flag.equals(C.message.getSuccessFlag("SendSmsValidCode"))) {
            mError.setText(event.getCode() == 0 ? getString(R.string.dialog_modify_phone_number_tips) : RetCode.getCodeMsg(this, event.getCode()));
        } else if (event.flag.equals(C.message.getFailureFlag("SendSmsValidCode"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
