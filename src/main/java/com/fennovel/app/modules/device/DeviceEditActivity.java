/*
 * Fills the edit fields and an icon radio group from the serialized EditBean in the intent, then
 * waits for the save button. Saving sends EditDeviceInfo through mSProxy with the trimmed field
 * texts. The reply comes back later as an EventBusModel on the main thread, picked out by its
 * caller string. The activity stays registered on the default EventBus from onCreate to onDestroy,
 * so replies are heard only while it exists.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Editing of one device: its name, icon, driver, SIM, vehicle and remark. Opened with imei,
 * deviceType and "editbean" (the fields and the icons to choose from), and from DeviceAddActivity
 * with isAddDeviceFlag. Saves through EditDeviceInfo, then reports DeviceDetailActivity.RESULTCODE.
 */
@ContentView(R.layout.device_edit_activity)
public class DeviceEditActivity extends BaseActivity {
    /**
     * Bound by the xUtils annotations to views of device_edit_activity, whose layout ContentView
     * names; they are read only after super.onCreate.
     */
    @ViewInject(R.id.et_device_name)
    EditText etDeviceName;
    @ViewInject(R.id.et_driver_name)
    EditText etDriverName;
    @ViewInject(R.id.et_driver_phone)
    EditText etDriverPhone;
    @ViewInject(R.id.et_sim)
    EditText etSim;
    @ViewInject(R.id.et_vehicle_number)
    EditText etVehicleNumber;
    @ViewInject(R.id.et_vehicle_color)
    EditText etVehicleColor;
    @ViewInject(R.id.et_total_km)
    EditText etTotalKm;
    @ViewInject(R.id.et_remark)
    EditText etRemark;
    @ViewInject(R.id.rg_icon)
    RadioGroup rgIcon;
    /**
     * Imei from the intent, sent as the first argument of EditDeviceInfo.
     */
    private String mImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so the save reply cannot arrive unheard.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        // The extra must be present; without it the next line throws on the null bean.
        EditBean bean = (EditBean) getIntent().getSerializableExtra("editbean");
        etDeviceName.setText(bean.getDeviceName());
        etDriverName.setText(bean.getDriverName());
        etDriverPhone.setText(bean.getDriverPhone());
        etSim.setText(bean.getSim());
        etVehicleNumber.setText(bean.getVehicleNumber());
        etVehicleColor.setText(bean.getVehicleColor());
        etTotalKm.setText(bean.getTotalKm());
        etRemark.setText(bean.getReMark());
        // The detail page gives the typed icons; the add screen only their names.
        List<IconBean> icons = bean.getNewIconBeanList() != null ? bean.getNewIconBeanList() : bean.getAllIcon();
        for (IconBean icon : icons) {
            RadioButton button = new RadioButton(this);
            // The label is the value: save sends this text as the icon, so type wins over iconSrc
            // when both exist.
            button.setText(icon.getType() != null ? icon.getType() : icon.getIconSrc());
            rgIcon.addView(button);
            // Checking only after addView lets the group track the button and give it an id; if
            // several labels match bean.getIcon() ignoring case (say "Car" and "car"), the last
            // one stays checked.
            button.setChecked(button.getText().toString().equalsIgnoreCase(bean.getIcon()));
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.devlist_edit_device));
    }

    @OnClick(R.id.btn_save)
    public void save(android.view.View v) {
        // With nothing checked the id is -1, no view is found, and an empty icon is sent.
        RadioButton icon = rgIcon.findViewById(rgIcon.getCheckedRadioButtonId());
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // Arguments go in this order: imei, name, icon label, driver, phone, SIM, plate, color,
        // kilometres, remark; every text field but the icon label is trimmed.
        mSProxy.Method("EditDeviceInfo", mImei, etDeviceName.getText().toString().trim(),
                icon == null ? "" : icon.getText().toString(), etDriverName.getText().toString().trim(),
                etDriverPhone.getText().toString().trim(), etSim.getText().toString().trim(),
                etVehicleNumber.getText().toString().trim(), etVehicleColor.getText().toString().trim(),
                etTotalKm.getText().toString().trim(), etRemark.getText().toString().trim());
    }

    public void onEventMainThread(EventBusModel model) {
        // Replies meant for other screens share the bus and are dropped here.
        if (!"DeviceEditActivity.save".equals(model.caller)) return;
        closeProgressDialog();
        // A reply without the success flag gets a generic failure toast, a success with a nonzero
        // code gets that code's message, and only code 0 saves.
        if (!model.flag.equals(C.message.getSuccessFlag("EditDeviceInfo"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        } else if (model.getCode() != 0) {
            showToast(RetCode.getCodeMsg(this, model.getCode()));
        } else {
            // The caller sees RESULTCODE and knows the device changed.
            setResult(DeviceDetailActivity.RESULTCODE);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
