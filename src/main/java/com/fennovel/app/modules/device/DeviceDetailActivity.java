/*
 * Shows the full detail page for one device, identified by the "imei" extra of the launching
 * intent. onCreate registers with EventBus and calls getDeviceDetails, which sends a GetDeviceInfo
 * request and a CheckAppPlatformService request through mSProxy. Replies come back as
 * EventBusModel events in onEventMainThread, which filters them by flag and caller. A successful
 * detail reply is kept in mDetail; setDeviceDetails fills the views from it and setEditBean builds
 * mEditBean. Click handlers copy identifiers, open SIM payment, call the operator or open the edit
 * screen, and a matching result from the edit screen triggers a full reload.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.DeviceInfo;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PlatformServiceEntity;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.platform.PlatformServiceActivity;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.KeyboardUtil;
import com.fennovel.app.views.SmartServiceDialog;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.device_detail_activity)
@SuppressLint("NonConstantResourceId")
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class DeviceDetailActivity extends BaseActivity implements OnGetAddressCallback, View.OnClickListener {

    // 设备IMEI
    private String mImei = "";
    /**
     * Created in initViews and refilled by setEditBean after each successful detail reply, then
     * passed as a Serializable to the edit screen; the edit click only goes ahead once its icon is
     * non-null.
     */
    private EditBean mEditBean;
    // Text colour of the status label as laid out, used for the offline and dormancy states.
    private ColorStateList mStatusDefaultColor;

    @ViewInject(R.id.tv_device_status)
    TextView tvDeviceStatus;
    @ViewInject(R.id.tv_location_address)
    TextView tvLocationAddress;
    @ViewInject(R.id.tv_device_imei)
    TextView tvDeviceImei;
    @ViewInject(R.id.tv_device_type)
    TextView tvDeviceType;
    @ViewInject(R.id.tv_device_name)
    TextView tvDeviceName;
    @ViewInject(R.id.iv_device_icon)
    ImageView tvDeviceIcon;
    @ViewInject(R.id.tv_location_time)
    TextView tvLocationTime;
    @ViewInject(R.id.tv_communicate_time)
    TextView tvCommunicateTime;
    @ViewInject(R.id.tv_intelligent_service_endtime)
    TextView tvIntelligentServiceEndtime;
    @ViewInject(R.id.tv_current_speed)
    TextView tvCurrentSpeed;
    @ViewInject(R.id.tv_longtitude)
    TextView tvLongtitude;
    @ViewInject(R.id.tv_latitude)
    TextView tvLatitude;
    @ViewInject(R.id.tv_dump_energy)
    TextView tvDumpEnergy;
    @ViewInject(R.id.tv_voltage)
    TextView tvVoltage;
    @ViewInject(R.id.tv_power_status)
    TextView tvPowerStatus;
    @ViewInject(R.id.tv_sim_card)
    TextView tvSimCard;
    @ViewInject(R.id.tv_card_id)
    TextView tvCardId;
    @ViewInject(R.id.tv_card_iccid)
    TextView tvCardIccid;
    @ViewInject(R.id.tv_card_state)
    TextView tvCardState;
    @ViewInject(R.id.tv_card_operator)
    TextView tvCardOperator;
    @ViewInject(R.id.tv_card_activite_time)
    TextView tvCardActiviteTime;
    @ViewInject(R.id.tv_card_end_time)
    TextView tvCardEndTime;
    @ViewInject(R.id.tv_card_imsi)
    TextView tvCardImsi;
    @ViewInject(R.id.tv_total_km)
    TextView tvTotalKM;
    @ViewInject(R.id.tv_car_number)
    TextView tvCarNumber;
    @ViewInject(R.id.tv_car_color)
    TextView tvCarColor;
    @ViewInject(R.id.tv_driver_name)
    TextView tvDriverName;
    @ViewInject(R.id.tv_driver_phone)
    TextView tvDriverPhone;
    @ViewInject(R.id.rl_car_number)
    RelativeLayout rlCarNumber;
    @ViewInject(R.id.rl_car_color)
    RelativeLayout rlCarColor;
    @ViewInject(R.id.rl_driver_name)
    RelativeLayout rlDriverName;
    @ViewInject(R.id.rl_driver_phone)
    RelativeLayout rlDriverPhone;
    @ViewInject(R.id.rl_total_km)
    RelativeLayout rlTotalKM;
    @ViewInject(R.id.rl_dump_energy)
    RelativeLayout rlDumpEnergy;
    @ViewInject(R.id.rl_power_status)
    RelativeLayout rlPowerStatus;
    @ViewInject(R.id.rl_voltage)
    RelativeLayout rlVoltage;
    @ViewInject(R.id.tv_remark)
    TextView tvRemark;
    @ViewInject(R.id.tv_edit)
    TextView tvEdit;
    @ViewInject(R.id.tv_install_place)
    TextView tvInstallPlace;
    @ViewInject(R.id.tv_end_time_title)
    TextView tvEndTimeTitle;
    @ViewInject(R.id.iv_copy_iccid)
    ImageView ivCopyIccid;
    @ViewInject(R.id.iv_copy_imei)
    ImageView ivCopyImei;
    @ViewInject(R.id.iv_copy_imsi)
    ImageView ivCopyImsi;
    @ViewInject(R.id.iv_copy_sim)
    ImageView ivCopySim;
    @ViewInject(R.id.ll_card_state)
    LinearLayout llCardState;
    @ViewInject(R.id.ll_lot_card)
    LinearLayout llLotCard;
    @ViewInject(R.id.ll_others)
    LinearLayout llOthers;
    @ViewInject(R.id.tv_device_humidity)
    TextView tvHumidity;
    @ViewInject(R.id.tv_device_temperature)
    TextView tvTemperature;
    @ViewInject(R.id.tv_service)
    TextView tvService;
    @ViewInject(R.id.temperatureLay)
    RelativeLayout temperatureLay;
    @ViewInject(R.id.humidityLay)
    RelativeLayout humidityLay;
    /**
     * Stays null until the first GetDeviceInfo reply with a record; the SIM, operator, edit and
     * service click branches read it, so they rely on a reply having arrived.
     */
    private DeviceInfoDetail mDetail;
    /**
     * Request code used when starting DeviceEditActivity; onActivityResult reloads only when this
     * and RESULTCODE both match.
     */
    public static final int REQUESTCODE = 89;
    public static final int RESULTCODE = 88;

    /**
     * Builds the icon URL from the screen width: with width 1080 and imgName "car" the result is
     * ICON_HOST + "car_new_gray_3.png", while a width of exactly 720 or less gives
     * "car_new_gray_2.png".
     */
    private String appendIconSrc(String imgName) {
        String pfx = ".png";
        if (GlobalData.mScreenWidth > 720) {
            pfx = "_3" + pfx;
        } else {
            pfx = "_2" + pfx;
        }
        return Constant.ICON_HOST + imgName + "_new_gray" + pfx;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen reports a saved change with RESULTCODE, so both detail and
        // platform-service requests are sent again and the page is redrawn from the new reply.
        if (requestCode == REQUESTCODE && RESULTCODE == resultCode) {
            getDeviceDetails();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before getDeviceDetails sends requests, so replies are not posted
        // before this activity can receive them; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The launching intent must carry extras with an "imei" string, because getDeviceDetails
        // calls isEmpty on this value.
        mImei = getIntent().getExtras().getString("imei");
        initViews();
        getDeviceDetails();
        // Back tap records a tracking event before closing the page.
        getNavigation().setOnBackClickListener(v -> {
            BuryingPointUtils.onEvent(DeviceDetailActivity.this, "c_app_tqzx_sbczxq_xqym_fhan");
            finish();
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_detail_text"));
    }

    /**
     * Every clickable view shares this activity as its listener; onClick tells them apart by view
     * id.
     */
    public void initViews() {
        mEditBean = new EditBean();
        mStatusDefaultColor = tvDeviceStatus.getTextColors();
        tvEdit.setOnClickListener(this);
        ivCopyImei.setOnClickListener(this);
        ivCopyIccid.setOnClickListener(this);
        ivCopyImsi.setOnClickListener(this);
        ivCopySim.setOnClickListener(this);
        tvSimCard.setOnClickListener(this);
        tvCardOperator.setOnClickListener(this);
        tvService.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void setDeviceDetails(DeviceInfoDetail mDetail) {
        // A non-empty smartTime marks a smart-service device: the IoT card and other sections are
        // hidden and the end-time row is relabelled to show smartTime.
        if (!TextUtils.isEmpty(mDetail.smartTime)) {
            llLotCard.setVisibility(View.GONE);
            llOthers.setVisibility(View.GONE);
            tvEndTimeTitle.setText(getResources().getString(R.string.intelligent_service_endtime));
            tvIntelligentServiceEndtime.setText(mDetail.smartTime);
        } else {
            // isProbation is a string, and only the exact value "true" shows the probation label;
            // otherwise the expiration date is shown.
            if (!TextUtils.isEmpty(mDetail.isProbation) && mDetail.isProbation.equals("true")) {
                tvIntelligentServiceEndtime.setText(getString(R.string.probation));
            } else {
                tvIntelligentServiceEndtime.setText(mDetail.expiration);
            }
        }

        // showTemAndHum of 0 hides both rows; otherwise a humidity of "55" shows as "55%" and a
        // temperature of "21" as "21℃", with "-" for empty values.
        if (mDetail.showTemAndHum == 0) {
            temperatureLay.setVisibility(View.GONE);
            humidityLay.setVisibility(View.GONE);
        } else {
            temperatureLay.setVisibility(View.VISIBLE);
            humidityLay.setVisibility(View.VISIBLE);
            //若无湿度和温度，显示"-"
            if (TextUtils.isEmpty(mDetail.hum)) {
                tvHumidity.setText("-");
            } else {
                tvHumidity.setText(mDetail.hum + "%");
            }
            if (TextUtils.isEmpty(mDetail.tem)) {
                tvTemperature.setText("-");
            } else {
                tvTemperature.setText(mDetail.tem + "℃");
            }
        }

        tvDeviceName.setText(mDetail.deviceName);
        tvDeviceType.setText(mDetail.mcType);
        tvDeviceImei.setText(mDetail.imei);
        //加载图标
        mImageHelper.loadImage(appendIconSrc(mDetail.icon), tvDeviceIcon);
        // Maps the numeric status: 0 is dormancy or offline depending on isSleep, 1 is static, 2
        // is running, and any other value leaves the text empty.
        String status = "";
        switch (mDetail.status) {
            case 0:
                if (mDetail.isSleep()) {
                    status = getString(R.string.main_device_status_dormancy);
                } else {
                    status = LanguageUtil.getInstance().getString("main_device_status_offline");
                }

                tvDeviceStatus.setText(status);
                tvDeviceStatus.setTextColor(mStatusDefaultColor);
                break;
            case 1:
                status = mLanguageUtil.getString("main_device_status_static");
                tvDeviceStatus.setText(status);
                tvDeviceStatus.setTextColor(Color.parseColor("#EC2C2C"));
                break;
            case 2:
                status = mLanguageUtil.getString("main_device_status_running");
                tvDeviceStatus.setText(status);
                tvDeviceStatus.setTextColor(Color.parseColor("#20CA66"));
                break;
            default:
                break;
        }
        //判断是否离线，若离线，不继续判断
        status = mDetail.speedType.equalsIgnoreCase("0") || mDetail.status == 0 ? status : mLanguageUtil.getString("common_online");
        //判断是否激活，若未激活，不继续判断
        status = mDetail.activationFlag.equalsIgnoreCase("0") ? mLanguageUtil.getString("main_device_status_unactivated") : status;
        // The status text has passed two overrides above: for example status 2 with speedType "1"
        // becomes the online label, with the colour from the switch kept, while status 0 keeps its
        // offline or dormancy label; activationFlag "0" replaces any result with the unactivated
        // label. Both flags must be non-null.
        tvDeviceStatus.setText(status);

        tvLocationTime.setText(mDetail.locationTime);
        tvCommunicateTime.setText(mDetail.hbTime);
        tvCurrentSpeed.setText(mDetail.getSpeed());
        tvLongtitude.setText(mDetail.lng);
        tvLatitude.setText(mDetail.lat);

        // Only when the server sent no address text is one looked up; both geocoder replies land
        // in onGetAddress, so whichever answers last sets the address.
        MyLatLng mLocateLocation;
        //转换相应的位置信息
        if (mDetail.locDesc.isEmpty()) {
            // A latitude or longitude of exactly 0 is treated as no fix, so the converted Baidu
            // lookup is skipped, though the Google lookup still runs on the raw strings.
            if (mDetail.latitudeAsDouble() == 0 || mDetail.longitudeAsDouble() == 0) {
                mLocateLocation = null;
            } else {
                mLocateLocation = new MyLatLng(mDetail.latitudeAsDouble(), mDetail.longitudeAsDouble());
            }
            if (mLocateLocation != null) {
                mLocateLocation = mLocateLocation.gpsConversion(mLocateLocation);
                ConnectServiceImpl.geocoderForBaiDu(
                        mLocateLocation.latitude + "," + mLocateLocation.longitude, this, this);
            }

            if (!TextUtils.isEmpty(mDetail.lat) && !TextUtils.isEmpty(mDetail.lng)) {
                ConnectServiceImpl.geocoderForGoogle(mDetail.lat + "," + mDetail.lng, this, this);
            }
        } else {
            tvLocationAddress.setText(mDetail.locDesc);
        }

        //剩余电量
        if (mDetail.electQuantity != null && !"".equals(mDetail.electQuantity)) {
            rlDumpEnergy.setVisibility(View.VISIBLE);
            // Decimal battery values are truncated, not rounded: "87.6" becomes 87 and shows
            // "87%", while "90" shows "90%"; a non-numeric value throws NumberFormatException.
            int lastValue = 0;
            if (mDetail.electQuantity.contains(".")) {
                lastValue = (int) Float.parseFloat(mDetail.electQuantity);
            } else {
                lastValue = Integer.parseInt(mDetail.electQuantity);
            }
            tvDumpEnergy.setText(lastValue + "%");
        } else {
            rlDumpEnergy.setVisibility(View.GONE);
        }

        //电池电压
        if (mDetail.powerValue != null && !"".equals(mDetail.powerValue)) {
            rlVoltage.setVisibility(View.VISIBLE);
            // A powerValue of "12.5" shows as "12.5V".
            tvVoltage.setText(mDetail.powerValue == null ? "" : String.format("%sV", mDetail.powerValue));
        } else {
            rlVoltage.setVisibility(View.GONE);
        }

        // 供电状态
        if (mDetail.powerStatus != null && !"".equals(mDetail.powerStatus)) {
            rlPowerStatus.setVisibility(View.VISIBLE);
            // "1" shows the connected label and "0" hides the row; any other non-empty value keeps
            // the row visible without setting new text.
            if ("1".equals(mDetail.powerStatus)) {
                tvPowerStatus.setText(mLanguageUtil.getString("main_device_power_state_connected"));
            } else if ("0".equals(mDetail.powerStatus)) {
                rlPowerStatus.setVisibility(View.GONE);
                tvPowerStatus.setText(mLanguageUtil.getString("main_device_power_state_disconnected"));
            }
        } else {
            rlPowerStatus.setVisibility(View.GONE);
        }

        //设置卡号码
        if (TextUtils.isEmpty(mDetail.sim)) {
            // An empty SIM number shows "-" and hides its copy icon.
            tvCardId.setText("-");
            ivCopySim.setVisibility(View.GONE);
        } else {
            tvCardId.setText(mDetail.sim);
            ivCopySim.setVisibility(View.VISIBLE);
        }

        //设置卡状态
        if (!TextUtils.isEmpty(mDetail.simStatus)) {
            // SIM status codes: "1" normal with the operator text hidden, "2" hides the whole
            // state row, "3" cancelled with the service phone shown as a callable link, "4"
            // downtime with a renewal prompt.
            if ("1".equalsIgnoreCase(mDetail.simStatus)) {
                tvCardState.setText(R.string.card_normal);
                tvCardState.setBackgroundResource(R.drawable.shape_4_20ca66);
                tvCardOperator.setVisibility(View.GONE);
            } else if ("2".equalsIgnoreCase(mDetail.simStatus)) {
                llCardState.setVisibility(View.GONE);
            } else if ("3".equalsIgnoreCase(mDetail.simStatus)) {
                tvCardState.setText(R.string.card_cancel_number);
                tvCardState.setBackgroundResource(R.drawable.shape_4_8690a8);
                // The phone is only shown when simServiceTel is non-empty; tapping it goes to
                // Functions.callPhone in onClick.
                if (!TextUtils.isEmpty(mDetail.simServiceTel)) {
                    tvCardOperator.setText(mDetail.simServiceTel);
                    tvCardOperator.setVisibility(View.VISIBLE);
                    tvCardOperator.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getApplicationContext(), R.drawable.call_phone),
                            null, null, null);
                    tvCardOperator.setCompoundDrawablePadding(Functions.dip2px(getApplicationContext(), 8));
                } else {
                    tvCardOperator.setVisibility(View.GONE);
                }
            } else if ("4".equalsIgnoreCase(mDetail.simStatus)) {
                tvCardState.setText(R.string.card_downtime);
                tvCardOperator.setVisibility(View.VISIBLE);
                tvCardState.setBackgroundResource(R.drawable.shape_4_feae0a);
                // Tapping this text for status "4" opens PayActivity through jumpSimCard.
                tvCardOperator.setText(R.string.sim_card_change);
            }
            // Any non-empty SIM status gets a right arrow on the SIM row, matching the tv_sim_card
            // click that only navigates when simStatus is non-empty.
            tvSimCard.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_item_right_arrow), null);
        } else {
            tvSimCard.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            llCardState.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mDetail.iccid)) {
            tvCardIccid.setText("-");
            ivCopyIccid.setVisibility(View.GONE);
        } else {
            tvCardIccid.setText(mDetail.iccid);
        }
        if (TextUtils.isEmpty(mDetail.imsi)) {
            tvCardImsi.setText("-");
            ivCopyImsi.setVisibility(View.GONE);
        } else {
            tvCardImsi.setText(mDetail.imsi);
        }

        // Empty SIM and vehicle fields show "-" instead of a blank.
        tvCardActiviteTime.setText(TextUtils.isEmpty(mDetail.simActivaction) ? "-" : mDetail.simActivaction);
        tvCardEndTime.setText(TextUtils.isEmpty(mDetail.simExpiration) ? "-" : mDetail.simExpiration);
        tvInstallPlace.setText(TextUtils.isEmpty(mDetail.installPosition) ? "-" : mDetail.installPosition);
        tvCarColor.setText(TextUtils.isEmpty(mDetail.vehicleColor) ? "-" : mDetail.vehicleColor);
        tvCarNumber.setText(TextUtils.isEmpty(mDetail.vehicleNumber) ? "-" : mDetail.vehicleNumber);
        tvDriverName.setText(TextUtils.isEmpty(mDetail.driverName) ? "-" : mDetail.driverName);
        tvDriverPhone.setText(TextUtils.isEmpty(mDetail.driverPhone) ? "-" : mDetail.driverPhone);

        String deviceType = null;
        // Only "car" and "motor" show the vehicle and driver rows; a totalKm of "1234" shows
        // "1234km", an empty one shows "0", and totalKm must be non-null here.
        if (mDetail.deviceType != null && !"".equals(mDetail.deviceType)) {
            deviceType = mDetail.deviceType;
            if (deviceType.equals("car") || deviceType.equals("motor")) {
                rlCarNumber.setVisibility(View.VISIBLE);
                rlCarColor.setVisibility(View.VISIBLE);
                rlDriverName.setVisibility(View.VISIBLE);
                rlDriverPhone.setVisibility(View.VISIBLE);
                rlTotalKM.setVisibility(View.VISIBLE);
                tvTotalKM.setText(mDetail.totalKm.isEmpty() ? "0" : mDetail.totalKm + "km");
            } else {
                rlCarNumber.setVisibility(View.GONE);
                rlCarColor.setVisibility(View.GONE);
                rlDriverName.setVisibility(View.GONE);
                rlDriverPhone.setVisibility(View.GONE);
                rlTotalKM.setVisibility(View.GONE);
            }
        } else {
            rlCarNumber.setVisibility(View.GONE);
            rlCarColor.setVisibility(View.GONE);
            rlDriverName.setVisibility(View.GONE);
            rlDriverPhone.setVisibility(View.GONE);
            rlTotalKM.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mDetail.reMark) || mDetail.reMark.length() < 15) {
            tvRemark.setGravity(Gravity.END);
        } else {
            tvRemark.setGravity(Gravity.START);
        }
        // A null or empty remark clears the text.
        tvRemark.setText(TextUtils.isEmpty(mDetail.reMark) ? "" : mDetail.reMark);
    }

    /**
     * Copies editable fields into mEditBean; icon must be set before the icon lists are built,
     * because getIconBean and the selection loop compare against mEditBean.getIcon().
     */
    private void setEditBean(DeviceInfoDetail t) {
        mEditBean.setDeviceName(t.deviceName);
        mEditBean.setDriverName(t.driverName);
        mEditBean.setSim(t.sim);
        mEditBean.setDriverPhone(t.driverPhone);
        mEditBean.setVehicleNumber(t.vehicleNumber);
        // An empty icon falls back to "other", so the edit button gate in onClick passes for any
        // reply; icon must be non-null.
        mEditBean.setIcon(t.icon.isEmpty() ? "other" : t.icon);
        mEditBean.setVehicleColor(t.vehicleColor == null ? "" : t.vehicleColor);
        mEditBean.setTotalKm(t.totalKm);
        mEditBean.setReMark(t.reMark);
        // The smart flag is only ever set to true here, never back to false.
        if (!TextUtils.isEmpty(t.smartTime)) {
            mEditBean.setSmartDevice(true);
        }
        // allIcon is a comma list: "car,truck,other" with icon "truck" gives three entries with
        // only the second selected, compared ignoring case.
        String[] icons = t.allIcon.split(",");
        ArrayList<IconBean> iconList = new ArrayList<>();
        for (String icon : icons) {
            iconList.add(getIconBean(icon));
        }
        mEditBean.setAllIcon(iconList);

        // allIconName must be a JSON array of IconBean; Gson returns null for a null string, so it
        // must be present for the loop below.
        List<IconBean> newIconList = new Gson().fromJson(t.allIconName, new TypeToken<List<IconBean>>() {
        }.getType());
        for (int i = 0; i < newIconList.size(); i++) {
            IconBean iconBean = newIconList.get(i);
            // The entry whose type matches the chosen icon, ignoring case, is marked selected and
            // all others are cleared.
            iconBean.setSelect(iconBean.getType().equalsIgnoreCase(mEditBean.getIcon()));
        }
        mEditBean.setNewIconBeanList(newIconList);

    }

    /**
     * Wraps one icon name in an IconBean, selected only when it equals the current mEditBean icon
     * ignoring case.
     */
    private IconBean getIconBean(String iconName) {
        IconBean iconBean = new IconBean();
        // 设置icon
        iconBean.setIconSrc(iconName);
        // 设置默认选择项
        iconBean.setSelect(iconName.equalsIgnoreCase(mEditBean.getIcon()));
        return iconBean;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The three copy branches trim the shown text, put it on the clipboard and show a centred
        // long toast.
        switch (v.getId()) {
            case R.id.iv_copy_imei:
                KeyboardUtil.clip(this, tvDeviceImei.getText().toString().trim());
                Toast dd = Toast.makeText(this,
                        mLanguageUtil.getString("clip_success"), Toast.LENGTH_LONG);

                dd.setGravity(Gravity.CENTER, 0, 0);
                dd.show();
                break;
            case R.id.iv_copy_iccid:
                KeyboardUtil.clip(this, tvCardIccid.getText().toString().trim());
                Toast rr = Toast.makeText(this,
                        mLanguageUtil.getString("clip_success"), Toast.LENGTH_LONG);

                rr.setGravity(Gravity.CENTER, 0, 0);
                rr.show();
                break;
            case R.id.iv_copy_imsi:
                KeyboardUtil.clip(this, tvCardImsi.getText().toString().trim());
                Toast bb = Toast.makeText(this,
                        mLanguageUtil.getString("clip_success"), Toast.LENGTH_LONG);

                bb.setGravity(Gravity.CENTER, 0, 0);
                bb.show();
                break;
            case R.id.iv_copy_sim:
                // When Functions.isToday says the date saved in SharedPre is not today under
                // pattern yyyy-MM-dd and an ICCID exists, the SmartServiceDialog opens with the
                // shown ICCID and SIM number instead of copying.
                if (!Functions.isToday(SharedPre.mSharedPre.getToday(), "yyyy-MM-dd")
                        && mDetail != null && !TextUtils.isEmpty(mDetail.iccid)) {
                    Dialog dialogsim = new SmartServiceDialog(this,
                            true, tvCardIccid.getText().toString().trim(), tvCardId.getText().toString().trim());
                    dialogsim.setCanceledOnTouchOutside(false);
                    dialogsim.show();
                }
                //否则复制sim卡号
                else {
                    // Otherwise the shown SIM number is copied, with a fixed toast message.
                    KeyboardUtil.clip(this, tvCardId.getText().toString().trim());
                    Toast cc = Toast.makeText(this, "sim卡号复制成功", Toast.LENGTH_LONG);

                    cc.setGravity(Gravity.CENTER, 0, 0);
                    cc.show();
                }
                break;
            case R.id.tv_card_operator:
                // The operator text does two jobs: status "4" opens payment and status "3" dials
                // the service phone set in setDeviceDetails.
                if (mDetail != null && "4".equalsIgnoreCase(mDetail.simStatus)) {
                    jumpSimCard();
                } else if (mDetail != null && "3".equalsIgnoreCase(mDetail.simStatus)) {
                    Functions.callPhone(this, mDetail.simServiceTel);
                }
                break;
            case R.id.tv_sim_card:
                // 有状态才跳转
                if (mDetail != null && !TextUtils.isEmpty(mDetail.simStatus)) {
                    jumpSimCard();
                }
                break;
            case R.id.tv_edit:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_sbczxq_xq_sbbjan");
                // Started with REQUESTCODE so the edit screen can ask for a reload via
                // onActivityResult.
                if (mEditBean.getIcon() != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("imei", mImei);
                    mBundle.putString("deviceType", mDetail.deviceType);
                    mBundle.putSerializable("editbean", mEditBean);
                    startActivity(DeviceEditActivity.class, mBundle, REQUESTCODE);
                }
                break;
            case R.id.tv_service:
                // Whether this text is clickable is decided by the CheckAppPlatformService reply
                // handled in onEventMainThread.
                DeviceInfoDetail detail = mDetail;
                if (detail != null) {
                    PlatformServiceActivity.start(this,
                            detail.deviceName, detail.imei, detail.activeTime, detail.expiration);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens PayActivity with the ICCID as "simNo" and the CARD_TUQIANG SIM type.
     */
    private void jumpSimCard() {
        Intent intent = new Intent(DeviceDetailActivity.this, PayActivity.class);
        intent.putExtra("simNo", mDetail.iccid);
        intent.putExtra("sim_type", DeviceInfo.SIMTYPE.CARD_TUQIANG);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Receives every posted EventBusModel on the main thread; the detail reply must name exactly
     * "DeviceDetailActivity.getDeviceDetails" as caller, while the platform-service reply only
     * needs a caller containing this class's simple name.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceInfo")) &&
                model.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            // Closed on both success and failure, since getDeviceDetails opened it before sending.
            closeProgressDialog();
            PackageModel mPackage = model.getData();
            if (model.getCode() == 0) {
                // An empty record leaves mDetail null and the views as they were.
                mDetail = mPackage.isNullRecord ? null : (DeviceInfoDetail) mPackage.getData();
                if (mDetail != null) {
                    setDeviceDetails(mDetail);
                    setEditBean(mDetail);
                }
            } else {
                // A non-zero code shows the matching RetCode message and leaves the page
                // unchanged.
                showToast(RetCode.getCodeMsg(getApplication(), model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceInfo")) &&
                model.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }


        //平台服务
        if (model.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService")) &&
                model.caller.contains(DeviceDetailActivity.class.getSimpleName())) {
            // The service entry gets its pay icon and becomes clickable only for code 0, a present
            // record and a checkResult of 1; every other outcome clears the icon and disables
            // clicks.
            if (model.getCode() == 0) {
                PackageModel record = model.getData();
                if (record.isNullRecord) {
                    tvService.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvService.setClickable(false);
                } else {
                    PlatformServiceEntity data = (PlatformServiceEntity) model.getData().getData();
                    if (data != null && data.getCheckResult() == 1) {
                        tvService.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pay_for_service, 0);
                        tvService.setClickable(true);
                    } else {
                        tvService.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvService.setClickable(false);
                    }
                }
            } else {
                tvService.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvService.setClickable(false);
            }
        } else if (model.flag.equals(C.message.getFailureFlag("CheckAppPlatformService")) &&
                model.caller.contains(DeviceDetailActivity.class.getSimpleName())) {
            tvService.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvService.setClickable(false);
        }
    }

    /**
     * Sends both requests for the current IMEI; an empty IMEI sends nothing and shows no progress
     * dialog. Only the GetDeviceInfo reply closes the dialog.
     */
    private void getDeviceDetails() {
        if (!mImei.isEmpty()) {
            showProgressDialog(mLanguageUtil.getString("main_device_detail_get_ing"));
            mSProxy.Method("GetDeviceInfo", mImei);
            mSProxy.Method("CheckAppPlatformService", mImei, "");
        }
    }

    @Override
    public void onGetAddress(String address, String caller) {
        // Both the Baidu and Google lookups report here; caller is not checked, and a null address
        // clears the text.
        tvLocationAddress.setText(address == null ? "" : address);
    }
}
