package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * Sign-in: the typed account and password go out as reg_login, DES-encrypted as SplashActivity's
 * auto-login sends them, with caller "LoginActivity.onClick" so the reply keeps the server's
 * message. A signed-in user is saved as SplashActivity saves it, auto-login is turned on, and
 * MainActivity opens; a sign-in with the initial password must change it first, and one with a
 * too simple password is offered the change (DeviceMineModifyPwd with "isFormLogin" "1", which can
 * be skipped). The register and forgot-password entries open their first step, InputPhoneActivity.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_account)
    private EditText mAccount;

    @ViewInject(R.id.login_password)
    private EditText mPassword;

    private SharedPre mSP;
    /** The password new accounts are given, and the rule a password must meet, as DeviceMineModifyPwd checks them. */
    private static final String INITIAL_PASSWORD = "888888";
    private static final String PASSWORD = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])[0-9a-zA-Z~!@#$%^&*()_+{}:\"|<>?`\\-;',./\\\\]{8,50}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mSP = SharedPre.getInstance(getApplicationContext());
        mAccount.setText(mSP.getAccount());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("login_title"));
    }

    @OnClick({R.id.login_btn, R.id.login_register, R.id.login_forgot})
    public void onClick(View v) {
        if (v.getId() != R.id.login_btn) {
            Bundle bundle = new Bundle();
            bundle.putInt("dofunction", v.getId() == R.id.login_register ? 1 : 2);
            startActivity(InputPhoneActivity.class, bundle);
            return;
        }
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast(mLanguageUtil.getString("login_account_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(mLanguageUtil.getString("login_password_empty"));
            return;
        }
        try {
            Des des = new Des("DES_KEY_PLACEHOLDER");
            showProgressDialog(mLanguageUtil.getString("login_loading"));
            mSProxy.Method("reg_login", des.encrypt(account), des.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
        }
    }

    public void onEventMainThread(EventBusModel model) {
        // Only its own sign-in: RegisterSuccessActivity signs in while this screen waits below it.
        if (C.message.getSuccessFlag("reg_login").equals(model.flag) && "LoginActivity.onClick".equals(model.caller)) {
            closeProgressDialog();
            PackageModel pm = model.getData();
            if (pm != null && pm.code == 0 && pm.getData() != null) {
                UserInfo ui = (UserInfo) pm.getData();
                GlobalData.setUser(ui);
                GlobalData.isFirstLoad = true;
                mSP.saveAccount(ui.account);
                mSP.saveUserPswd(mPassword.getText().toString());
                mSP.saveUserName(ui.name);
                mSP.saveUserID(ui.id);
                mSP.saveUserCompany(ui.companyName);
                mSP.saveUserType(ui.type);
                mSP.saveUserParentFlag(ui.parentFlag);
                String password = mPassword.getText().toString();
                if (INITIAL_PASSWORD.equals(password) || !password.matches(PASSWORD)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", "initial_password");
                    bundle.putString("password", password);
                    bundle.putString("isFormLogin", INITIAL_PASSWORD.equals(password) ? "0" : "1");
                    startActivity(DeviceMineModifyPwd.class, bundle);
                } else {
                    mSP.saveAutoLogin(true);
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            } else if (pm != null) {
                showToast(pm.msg);
            }
        } else if (C.message.getFailureFlag("reg_login").equals(model.flag) && "LoginActivity.onClick".equals(model.caller)) {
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
