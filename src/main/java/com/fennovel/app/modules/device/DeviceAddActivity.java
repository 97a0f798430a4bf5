/*
 * Lets the user add a tracking device by typing or scanning an IMEI, then runs a chain of server
 * calls whose answers come back as EventBus events. A confirm tap or a scan result pads the IMEI
 * and, for a user of type "3", sends a bind check. onEventMainThread then moves the flow on: from
 * the check to BindDevice, to GetDeviceInfo, to FirstTrialNew, and finally to MainActivity. The
 * IMEI in mImei and the scan flag isScanImei are shared across these steps. The event subscription
 * lasts from onCreate to onDestroy.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.DeviceInfo;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.FirstTrialNewBean;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.AgentDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ning.app.zxing.MipcaActivityCapture;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceAddActivity extends BaseActivity implements OnClickListener {

    // 二维码扫描界面的请求码
    public static final int REQUESTCODE = 78;
    public static final int RESULTCODE = 77;
    // 传给扫描界面的文本集合的 key
    public static final String SCANKEY = "scan_interface";
    // 扫描界面所需的文本
    private HashMap<String, String> scanMap = new HashMap<String, String>();
    // 提示对话框
    private AgentDialog agentDialog;
    // 二维码控件
    @ViewInject(R.id.common_search_icon)
    ImageView mScan;
    // 跳转到二维码扫描界面
    private Intent mIntent;
    // 确认按钮
    @ViewInject(R.id.device_add_confirm)
    Button mConfirm;
    // 输入IMEI号
    @ViewInject(R.id.common_search_text)
    EditText mImeiInputET;
    /**
     * The same view id is injected here as into mConfirm, so both fields point at the one confirm
     * button; initViews sets its label through this field.
     */
    @ViewInject(R.id.device_add_confirm)
    Button mButton;

    // imei号码
    private String mImei = "";

    // 传给编辑界面的设备信息
    private EditBean mEditBean;

    // 打开当前界面的来源，为MainActivity时返回主界面
    private String mRegisterSuccessActivity = "";

    /**
     * Shake animation loaded in onCreate and played on the input box when the IMEI is empty.
     */
    private Animation mAnimaShake;

    /**
     * True when the current IMEI came from the scanner and false when it was typed;
     * addDeviceNextStep reads it to decide whether to reopen the scanner.
     */
    private boolean isScanImei = false;

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_device_add_text"));
    }

    /**
     * Called once device info arrives, and both branches show the same success toast. For a G50
     * device under one specific application package the flow stops here, and the scanner reopens
     * for the next device if the IMEI was scanned. Otherwise FirstTrialNew is requested, and
     * onEventMainThread turns its reply into navigation to MainActivity.
     */
    private void addDeviceNextStep(DeviceInfoDetail deviceInfo) {
        if (getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.tujun")
                && DeviceInfo.MCTYPE.TYPE_G50.equalsIgnoreCase(deviceInfo.mcType)) {
            showToast(mLanguageUtil.getString("device_add_success_added"));
            if (isScanImei) {
                turnScanDevAct();
            }
        } else {
            showToast(mLanguageUtil.getString("device_add_success_added"));
            mSProxy.Method("FirstTrialNew", deviceInfo.imei);
        }
    }

    /**
     * Validates the typed IMEI and starts the bind check. Empty input shakes the box and stops,
     * while fewer than 11 characters only shows a hint. Exactly 11 characters gets four leading
     * zeros, so "12345678901" becomes "000012345678901" and the box is updated; other lengths of
     * 11 or more pass unchanged.
     */
    private void bindDeviceValid() {
        mImei = mImeiInputET.getText().toString();
        if (TextUtils.isEmpty(mImei)) {
            showToast(mLanguageUtil.getString("device_add_hint_15_imei"));
            mImeiInputET.startAnimation(mAnimaShake);
            return;
        } else if (mImei.length() < 11) {
            // imei 的长度< 11 ,弹出提示
            showToast(mLanguageUtil.getString("device_add_hint_15_imei"));
        } else {
            // 补全0
            if (mImei.length() == 11) {
                mImei = "0000" + mImei;
                mImeiInputET.setText(mImei);
            }
            isScanImei = false;
            // The server check is sent only for a logged-in user whose type is "3"; for any other
            // user nothing further happens on this tap. The current time is stored against the
            // user id before the call.
            if (GlobalData.getUser() != null) {
                if (GlobalData.getUser().type.equalsIgnoreCase("3")) {
                    long nowTime = System.currentTimeMillis();
                    SharedPre.getInstance(getApplicationContext()).savePassHundredTime(GlobalData.getUser().id, nowTime);
                    mSProxy.Method("bindDeviceValid");
                }
            }

        }
    }

    /**
     * 确认添加设备
     */
    private void confirtImei() {
        // Sends BindDevice with the current mImei and user id behind a progress dialog, and
        // nothing is sent when there is no user or no id. The reply is matched in
        // onEventMainThread by the caller "DeviceAddActivity.confirtImei".
        if (GlobalData.getUser() != null) {
            if (GlobalData.getUser().id != null) {
                showProgressDialog(mLanguageUtil.getString("common_device_add"));
                mSProxy.Method("BindDevice", mImei, GlobalData.getUser().id);
            }
        }

    }

    /**
     * Wraps one icon name and marks it selected when it equals, ignoring case, the icon already
     * stored in mEditBean, so that icon must be set first.
     */
    private IconBean getIconBean(String iconSrc) {
        IconBean bean = new IconBean();
        bean.setIconSrc(iconSrc);
        bean.setSelect(iconSrc.equalsIgnoreCase(mEditBean.getIcon()));
        return bean;

    }

    @Override
    @OnClick({R.id.common_search_icon,
            R.id.device_add_confirm})
    @TargetApi(23)
    public void onClick(View v) {

        // The scan icon and the confirm button are the only views routed here through the OnClick
        // annotation.
        switch (v.getId()) {
            case R.id.common_search_icon: // 切换成扫描二维码界面添加IMEI号码
                turnScanDevAct();

                break;
            case R.id.device_add_confirm:
                bindDeviceValid();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so the views exist. initScanWork then builds mIntent, which
        // every later scan launch reuses.
        setContentView(R.layout.device_add_activity);
        super.onCreate(savedInstanceState);
        // 二维码扫描界面的文本
        initScanWork();
        // 传给编辑界面的设备信息
        mEditBean = new EditBean();

        // 注册事件总线
        EventBus.getDefault().register(this);
        // 初始化控件文本
        initViews();

        Intent intent = getIntent();
        // The extra is null when the opener did not supply it; both back handlers check for null
        // before comparing.
        mRegisterSuccessActivity = intent.getStringExtra("RegisterSuccessActivity");
        mAnimaShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);

        // The navigation back button repeats onBackPressed. When the screen was opened from
        // MainActivity, it starts a fresh MainActivity with NEW_TASK and CLEAR_TASK, which
        // replaces the whole task; in every case this screen then finishes.
        getNavigation().setOnBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mRegisterSuccessActivity != null) {
                    if (mRegisterSuccessActivity.equalsIgnoreCase("MainActivity")) {
                        Intent intent = new Intent(DeviceAddActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus delivers this on the main thread. Each server reply is recognised by its success or
     * failure flag, and most also by the caller string, so replies to the same methods issued from
     * elsewhere are ignored.
     */
    public void onEventMainThread(EventBusModel busModel) {

        if (busModel.flag.equals(C.message.getSuccessFlag("BindDevice"))
                && busModel.caller.equals("DeviceAddActivity.confirtImei")) {

            closeProgressDialog();
            String msg = "";
            int code = busModel.getData().code;

            // Code 0 means the bind succeeded, so the device info is fetched next. Code 12006
            // shows the fixed limit message, and any other code is turned into text by RetCode.
            if (code == 0) {
                getInfo();
            } else if (code == 12006) {
                // 设备绑定个数超过最大限制值
                msg = "当前帐号最多可绑定100台设备！";
                showToast(msg);
            } else {
                msg = RetCode.getCodeMsg(getApplication(), busModel.getData().code);
                showToast(msg);
            }

        } else if (busModel.flag.equals(C.message.getFailureFlag("BindDevice"))
                && busModel.caller.equals("DeviceAddActivity.confirtImei")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        // This check has no caller filter. Code 12006 closes the progress dialog, opens the limit
        // dialog and stops; any other code continues to BindDevice.
        if (busModel.flag.equals(C.message.getSuccessFlag("bindDeviceValid"))) {
            if (busModel.getCode() == 12006) {
                closeProgressDialog();
                showAgentDialog("当前帐号最多可绑定100台设备", "");
            } else {
                confirtImei();
            }
        }

        // 获取IMEI号码的基本信息
        if (busModel.flag.equals(C.message.getSuccessFlag("GetDeviceInfo")) && busModel.caller.equals("DeviceAddActivity.getInfo")) {
            closeProgressDialog();
            DeviceInfoDetail deviceInfo = (DeviceInfoDetail) busModel.getData().getData();

            // A null payload ends the flow silently after the dialog closes.
            if (deviceInfo != null) {
                addDeviceNextStep(deviceInfo);
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("GetDeviceInfo")) && busModel.caller.equals("DeviceAddActivity.getInfo")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if (busModel.flag.equals(C.message.getSuccessFlag("FirstTrialNew")) && busModel.caller.equals("DeviceAddActivity.addDeviceNextStep")) {
            int code = busModel.getData().code;
            // Only code 0 moves on; other codes leave the user on this screen with no message.
            // When isOpenSmart is set, MainActivity.instance is told the IMEI and record flag
            // right after MainActivity is started. An event with flag "TTYPE_UPDATE_DATA" is then
            // posted so subscribers refresh, and this screen finishes.
            if (code == 0) {
                FirstTrialNewBean firstTrialNewBean = (FirstTrialNewBean) busModel.getData().getData();
                if (firstTrialNewBean.isOpenSmart) {
                    startActivity(MainActivity.class);
                    MainActivity.instance.onEvent(mImei, firstTrialNewBean.recordFlag);
                } else {
                    startActivity(MainActivity.class);
                }
                EventBusModel refreashModel = new EventBusModel<>(7);
                refreashModel.flag = "TTYPE_UPDATE_DATA";
                EventBus.getDefault().post(refreashModel);
                finish();
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("FirstTrialNew"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }


    }

    /**
     * The reply is matched in onEventMainThread by the caller "DeviceAddActivity.getInfo".
     */
    private void getInfo() {
        mSProxy.Method("GetDeviceInfo", mImei);
    }

    /**
     * Handles the scanner's reply for REQUESTCODE with RESULT_OK, reading the IMEI from the
     * "result" extra and padding 11 characters to 15 like typed input. Unlike the confirm path
     * there is no minimum-length check. Any non-empty result sets isScanImei and starts the same
     * bind check for users of type "3".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理二维码扫描结果
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // 扫描结果
            mImei = bundle.getString("result");
            // 补全0
            if (mImei.length() == 11) {
                mImei = "0000" + mImei;
            }
            mImeiInputET.setText(mImei);
            if (!mImei.isEmpty()) {
                isScanImei = true;
                if (GlobalData.getUser() != null) {
                    if (GlobalData.getUser().type.equalsIgnoreCase("3")) {
                        long nowTime = System.currentTimeMillis();
                        SharedPre.getInstance(getApplicationContext()).savePassHundredTime(GlobalData.getUser().id, nowTime);
                        mSProxy.Method("bindDeviceValid");
                    }


                }
            }
        }

    }

    /**
     * 显示提示对话框
     */
    private void showAgentDialog(String content, String type) {
        // The dialog is created once and reused, with new text set on each call. show is called
        // only when the dialog is not already visible, so repeated calls do not stack dialogs.
        if (agentDialog == null) {
            agentDialog = new AgentDialog(this);
        }
        agentDialog.setText(type).setAgentTextAll(content);
        if (!agentDialog.isShowing()) {
            agentDialog.show();
        }
    }

    /**
     * 初始化二维码扫描界面的文本
     */
    private void initScanWork() {
        // 返回按钮文本
        scanMap.put("back", mLanguageUtil.getString("back"));
        // 扫描界面的文本
        scanMap.put("item_text_scan", mLanguageUtil.getString("item_text_scan"));
        // 闪光灯开关按钮文本
        scanMap.put("light_on", mLanguageUtil.getString("light_on"));
        scanMap.put("light_off", mLanguageUtil.getString("light_off"));
        scanMap.put("item_text_hint", mLanguageUtil.getString("item_text_hint"));

        // Built once with the localized texts under SCANKEY; turnScanDevAct and the permission
        // callback both launch this same intent.
        mIntent = new Intent(DeviceAddActivity.this, MipcaActivityCapture.class);
        mIntent.putExtra(SCANKEY, scanMap);
    }

    /**
     * 初始化所有控件字符串
     */
    private void initViews() {
        // Sets the hint and button label from mLanguageUtil; mConfirm is not touched here.
        mImeiInputET.setHint(mLanguageUtil.getString("device_add_hint_15_imei"));
        mButton.setText(mLanguageUtil.getString("common_device_add_text"));
    }

    /**
     * 先拷贝一份，作为初始对象
     */
    private void setEditBean(DeviceInfoDetail deviceInfo) {
        // Copies the device details into mEditBean and opens DeviceEditActivity. An empty icon
        // falls back to "other", and a null colour becomes an empty string. allIcon is split on
        // commas, so "car,bus" gives two IconBeans, with the one matching the chosen icon marked
        // selected. isAddDeviceFlag "1" tells the edit screen this is an add rather than a normal
        // edit.
        mEditBean.setDeviceName(deviceInfo.deviceName);
        mEditBean.setDriverName(deviceInfo.driverName);
        mEditBean.setSim(deviceInfo.sim);
        mEditBean.setDriverPhone(deviceInfo.driverPhone);
        mEditBean.setVehicleNumber(deviceInfo.vehicleNumber);
        mEditBean.setIcon(deviceInfo.icon.isEmpty() ? "other" : deviceInfo.icon);
        mEditBean.setVehicleColor(deviceInfo.vehicleColor == null ? "" : deviceInfo.vehicleColor);
        // 当前设备里程
        mEditBean.setTotalKm("");
        // 图标
        String[] icons = deviceInfo.allIcon.split(",");
        ArrayList<IconBean> iconSrcs = new ArrayList<IconBean>();
        for (int i = 0; i < icons.length; i++) {
            iconSrcs.add(getIconBean(icons[i]));
        }
        mEditBean.setAllIcon(iconSrcs);

        Bundle bundle = new Bundle();
        bundle.putString("imei", mImei);
        bundle.putSerializable("editbean", mEditBean);
        bundle.putString("DeviceAddActivity", mRegisterSuccessActivity);
        // 区分 添加设备与普通的编辑
        bundle.putString("isAddDeviceFlag", "1");
        bundle.putString("deviceType", deviceInfo.deviceType);
        startActivity(DeviceEditActivity.class, bundle);
        finish();
    }

    /**
     * Same routing as the navigation back button set up in onCreate.
     */
    @Override
    public void onBackPressed() {

        if (mRegisterSuccessActivity != null) {
            if (mRegisterSuccessActivity.equalsIgnoreCase("MainActivity")) {
                Intent intent = new Intent(DeviceAddActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * From API 23 the camera permission is checked at runtime. If it is missing, it is requested
     * with code 1, and the scan starts from onRequestPermissionsResult once granted. Older
     * versions launch the scanner directly.
     */
    private void turnScanDevAct() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Check camera permission
            int m = checkSelfPermission(Manifest.permission.CAMERA);
            if (m != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                startActivityForResult(mIntent, REQUESTCODE);
            }
        } else {
            startActivityForResult(mIntent, REQUESTCODE);

        }

    }

    /**
     * Code 1 matches the request made in turnScanDevAct. A grant starts the scan, and a denial
     * shows a toast asking for the camera permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // 请求被中断时结果为空
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(mIntent, REQUESTCODE);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast(getString(R.string.please_allow_cammra_permisssion));
                }
                break;

            default:
                break;
        }
    }
}
