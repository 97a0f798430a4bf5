/*
 * Shows the signed-in user's nickname, phone and email and sends each edit to another screen,
 * stopping taste accounts with a toast. Logging out is a chain of steps. The exit button opens a
 * confirm dialog, and notifyServer then shows a progress dialog and sends push_haiwei when the
 * room type is "1", or reg_Logout otherwise. Any push_haiwei reply triggers reg_Logout, and any
 * reg_Logout reply runs logout(), so the local logout happens whether or not the server calls
 * succeed. initView runs on every resume, so values saved by the edit screens appear on return.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.views.AlertDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_mine_infov2)
@SuppressLint("NonConstantResourceId")
public class MineInfoActivity extends BaseActivity {
    @ViewInject(R.id.mine_nick_tv)
    TextView mNick;
    @ViewInject(R.id.mine_tel_tv)
    TextView mTel;
    @ViewInject(R.id.mine_email_tv)
    TextView mEmail;
    @ViewInject(R.id.mine_email_text)
    TextView tvEmail;
    /**
     * Holds the nickname label; initView fills it with the common_nick text.
     */
    @ViewInject(R.id.mine_command_text)
    TextView tvName;
    @ViewInject(R.id.mine_tel_text)
    TextView tvPhone;

    /**
     * Labels come from mLanguageUtil, except the phone label, which uses an Android string
     * resource. Values come from SharedPre for the nickname and from GlobalData's user for phone
     * and email, the same stores MineInfoModifyActivity writes to.
     */
    private void initView() {
        tvEmail.setText(mLanguageUtil.getString("common_email"));
        tvPhone.setText(getString(R.string.phone_number));
        tvName.setText(mLanguageUtil.getString("common_nick"));

        mNick.setText(SharedPre.getInstance(getApplicationContext()).getUserName());
        mTel.setText(GlobalData.getUser().phone);
        mEmail.setText(GlobalData.getUser().email);
    }

    /**
     * Clears local state in order: the stored login flags, token_huawei, the main activity, all
     * notifications, the HTTP session and the saved object. It then opens LoginActivity in a fresh
     * task, finishes this screen and calls GlobalData.logout last.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void logout() {
        SharedPre.getInstance(getApplicationContext()).saveAutoLogin(false);
        SharedPre.getInstance(getApplicationContext()).setShowpanorama(true);
        SharedPre.getInstance(getApplicationContext()).saveQuitApp(true);
        MainApplication.getInstance().token_huawei = "";
        // Finishes the main screen through its static instance before the login screen is started.
        MainActivity.instance.finish();
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        OkHttp3Utils.clearSession();

        FileSaveUtil.saveObject(this, null);

        boolean isRoomhw = "5".equals(GlobalData.ROOM_TYPE);
        Intent intent = new Intent(MineInfoActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so pressing
        // back on the login screen cannot return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        GlobalData.logout();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().setNavTitle(mLanguageUtil.getString("person_res"));

    }

    /**
     * Starts the server side of logout, and onEventMainThread carries the chain on from the
     * replies. The progress dialog shown here is closed only when a reg_Logout reply arrives.
     */
    public void notifyServer() {
        showProgressDialog("");
        if ("1".equals(GlobalData.ROOM_TYPE)){
            // For room type "1", push_haiwei is sent first with the user id and a fixed string;
            // reg_Logout is sent only after its reply.
            mSProxy.Method("push_haiwei", GlobalData.getUser().id,"aaaaaaaa");
        }else {
            mSProxy.Method("reg_Logout", "");

        }
    }

    @OnClick({R.id.mine_feedback_layout, R.id.mine_command_layout, R.id.mine_email_layout, R.id.mine_tel_layout,
            R.id.mine_account_layout, R.id.mine_exit_bt, R.id.mine_icon_layout})
    public void onClick(View view) {
        // A new bundle is created on every click, and only the nickname and email cases fill it.
        // Code 0 means nickname and 2 means email, the codes MineInfoModifyActivity switches on;
        // the phone row opens its own screen rather than using code 1.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Only logs the analytics event; the account row opens nothing.
            case R.id.mine_account_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_zh");
                break;
            case R.id.mine_tel_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_dhan");

                // Taste accounts stop here with a toast, and the same guard is repeated for every
                // editing row.
                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }
                startActivity(MinePhoneModifyActivity.class);
                break;
            case R.id.mine_command_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_ncan");

                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                bundle.putInt("modify", 0);
                startActivity(MineInfoModifyActivity.class, bundle);
                break;
            case R.id.mine_email_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_yxan");

                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                bundle.putInt("modify", 2);
                startActivity(MineInfoModifyActivity.class, bundle);
                break;
            case R.id.mine_feedback_layout:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_xgmman");

                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                startActivity(DeviceMineModifyPwd.class);
                break;
            case R.id.mine_exit_bt:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_tcdlan");

                final AlertDialog dialog = new AlertDialog(this);
                dialog.createDialog();
                dialog.setMsg(mLanguageUtil.getString("is_exit_current_account"));
                dialog.setWarnIconVisibity(true);
                // Only the OK button gets a listener here; it closes the confirm dialog and then
                // starts the server logout.
                dialog.setOkOnClickListener(v -> {
                    dialog.dismiss();
                    notifyServer();
                });
                dialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no reply reaches the activity while or after
        // it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onEventMainThread(EventBusModel eventBusModel) {
        // Success and failure of reg_Logout are handled the same way: both close the progress
        // dialog and log out locally, so a failed server call never keeps the user signed in.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("reg_Logout"))
                || eventBusModel.flag.equals(C.message.getFailureFlag("reg_Logout"))) {
            closeProgressDialog();
            logout();
        }
        // A push_haiwei reply of either kind moves on to reg_Logout without closing the progress
        // dialog, which stays up until that second reply arrives.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("push_haiwei"))
                || eventBusModel.flag.equals(C.message.getFailureFlag("push_haiwei"))) {

            mSProxy.Method("reg_Logout", "");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the fields pick up values changed on the edit
        // screens.
        initView();
    }


}
