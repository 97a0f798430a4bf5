/*
 * The message settings, opened from the settings with "arg", the SetConfigure array SettingActivity
 * builds from GetConfigure (slot 2 do-not-disturb, "0" on; 3 and 4 its hours; 5 sound and 6
 * vibration, "0" off). A switch change sends the array as SetConfigure and, once accepted, keeps
 * it where the push receivers read it. The do-not-disturb row opens DisturbWindow with the array,
 * which saves its edit itself and returns the edited array.
 */
package com.fennovel.app.modules.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DisturbWindow;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.message_setting)
public class MessageSettingActivity extends BaseActivity {
    @ViewInject(R.id.message_setting_sound)
    private CheckBox mSound;
    @ViewInject(R.id.message_setting_vibrate)
    private CheckBox mVibrate;
    @ViewInject(R.id.message_setting_disturb_tv)
    private TextView mDisturb;
    /**
     * The last accepted configuration. It is replaced by DisturbWindow's result and updated in
     * slots 5 and 6 only when SetConfigure succeeds.
     */
    private String[] mArgs;
    /**
     * The copy sent with the last switch change. Its slots 5 and 6 are adopted only once the
     * server accepts it.
     */
    private String[] mPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // "arg" must be present with at least seven slots, or the reads below fail.
        mArgs = getIntent().getStringArrayExtra("arg");
        // Any value except "0" counts as on, null included.
        mSound.setChecked(!"0".equals(mArgs[5]));
        mVibrate.setChecked(!"0".equals(mArgs[6]));
        showDisturb();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.message_setting_title));
    }

    private void showDisturb() {
        // With slot 2 at "0", the row shows slot 3, " - " and slot 4; any other value shows the
        // off text.
        mDisturb.setText("0".equals(mArgs[2]) ? mArgs[3] + " - " + mArgs[4] : getString(R.string.message_setting_off));
    }

    @OnClick({R.id.message_setting_sound, R.id.message_setting_vibrate, R.id.message_setting_disturb})
    public void onClick(View v) {
        // Nothing is sent from here. DisturbWindow saves its own edit, and the result under
        // request code 1 comes back to onActivityResult.
        if (v.getId() == R.id.message_setting_disturb) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("arg", mArgs);
            startActivity(DisturbWindow.class, bundle, 1);
            return;
        }
        // The box has already toggled by the time onClick runs, so isChecked is the new state.
        // mArgs is cloned so it keeps the accepted values that a failure restores the boxes from.
        // Unticking sound sends "0" in slot 5.
        mPending = mArgs.clone();
        mPending[5] = mSound.isChecked() ? "1" : "0";
        mPending[6] = mVibrate.isChecked() ? "1" : "0";
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // The whole array is sent, with slots 2 to 4 unchanged.
        mSProxy.Method("SetConfigure", mPending);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK replaces mArgs, and data is expected to carry "arg".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mArgs = data.getStringArrayExtra("arg");
            showDisturb();
        }
    }

    public void onEventMainThread(EventBusModel event) {
        // The caller prefix keeps replies to other screens' SetConfigure calls out.
        if (event.flag.equals(C.message.getSuccessFlag("SetConfigure")) && event.caller.startsWith("MessageSettingActivity")) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                // Only slots 5 and 6 are copied, so a do-not-disturb edit already taken into mArgs
                // is kept.
                if (mPending != null) {
                    mArgs[5] = mPending[5];
                    mArgs[6] = mPending[6];
                }
                // JPushReceiver reads these saved flags through getNoise and getVibrate for each
                // notification.
                SharedPre.getInstance(getApplicationContext()).saveNoise(!"0".equals(mArgs[5]));
                SharedPre.getInstance(getApplicationContext()).saveVibrate(!"0".equals(mArgs[6]));
            } else {
                // When the server rejects the change, the boxes go back to the accepted values and
                // the code's message is shown.
                mSound.setChecked(!"0".equals(mArgs[5]));
                mVibrate.setChecked(!"0".equals(mArgs[6]));
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("SetConfigure")) && event.caller.startsWith("MessageSettingActivity")) {
            // A failed send reverts the boxes in the same way as a rejection.
            closeProgressDialog();
            mSound.setChecked(!"0".equals(mArgs[5]));
            mVibrate.setChecked(!"0".equals(mArgs[6]));
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered so that no more events reach this destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
