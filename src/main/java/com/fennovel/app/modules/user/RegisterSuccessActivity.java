/*
 * Shown after a registration has set its password; gets the new "account" and its "pwd". It shows
 * the account, and its button signs in with them as LoginActivity does and goes on to
 * DeviceAddActivity, whose "RegisterSuccessActivity" extra "MainActivity" makes its back lead to
 * the main screen.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceAddActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.register_success)
public class RegisterSuccessActivity extends BaseActivity {
    @ViewInject(R.id.register_success_account)
    private TextView mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate means the listener is in place before the button can send the
        // sign-in, so the reply is not missed.
        EventBus.getDefault().register(this);
        // The "account" extra is put into the formatted register_success_account string.
        mAccount.setText(getString(R.string.register_success_account, getIntent().getStringExtra("account")));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.register_success_title));
    }

    @OnClick(R.id.register_success_next)
    public void onClick(View v) {
        try {
            // The same Des instance encrypts both the "account" and "pwd" extras. If anything here
            // throws, the progress dialog is closed so the screen does not stay blocked.
            Des des = new Des("DES_KEY_PLACEHOLDER");
            showProgressDialog(mLanguageUtil.getString("login_loading"));
            mSProxy.Method("reg_login", des.encrypt(getIntent().getStringExtra("account")), des.encrypt(getIntent().getStringExtra("pwd")));
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }

    public void onEventMainThread(EventBusModel model) {
        // Unlike LoginActivity, there is no caller check here, so any reg_login reply that reaches
        // this screen is handled as its own.
        if (C.message.getSuccessFlag("reg_login").equals(model.flag)) {
            closeProgressDialog();
            PackageModel pm = model.getData();
            // Only code 0 with user data signs in. Any other reply stays on this screen and shows
            // the RetCode message, so the button can be pressed again.
            if (pm.code == 0 && pm.getData() != null) {
                UserInfo ui = (UserInfo) pm.getData();
                GlobalData.setUser(ui);
                GlobalData.isFirstLoad = true;
                SharedPre sp = SharedPre.getInstance(getApplicationContext());
                sp.saveAccount(ui.account);
                // The plain "pwd" extra is saved, not its encrypted form, just as LoginActivity
                // saves the typed password.
                sp.saveUserPswd(getIntent().getStringExtra("pwd"));
                sp.saveUserName(ui.name);
                sp.saveUserID(ui.id);
                sp.saveUserCompany(ui.companyName);
                sp.saveUserType(ui.type);
                sp.saveUserParentFlag(ui.parentFlag);
                // Auto-login is turned on without the password checks that LoginActivity makes
                // before doing so.
                sp.saveAutoLogin(true);
                Bundle bundle = new Bundle();
                bundle.putString("RegisterSuccessActivity", "MainActivity");
                startActivity(DeviceAddActivity.class, bundle);
                // finish takes this screen off the back stack, so it cannot be returned to after
                // DeviceAddActivity.
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, pm.code));
            }
        } else if (C.message.getFailureFlag("reg_login").equals(model.flag)) {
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
