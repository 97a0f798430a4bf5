/*
 * Binds system message rows (SystemAlarmInfo) into item views and sends a tap on a row to the
 * screen for its message type. bindDataToView parses the row's JSON msgObject into a
 * SystemMsgObjData and caches it on the info and in the data field. It then resets every optional
 * section before a type-specific branch shows what that type needs. onClick dispatches on the same
 * type: types 8 and 10 open an activity directly, types 7 and 11 go to the
 * OnMessgaePayClickListener, and types 1 to 6 and 9 are serialized into RouterData JSON for
 * WebViewActivityV2.
 */
package com.fennovel.app.modules.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.SystemAlarmInfo;
import com.fennovel.app.entitys.SystemMsgObjData;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.RecordPackageActivity;
import com.fennovel.app.modules.message.PlatformExpirationActivity;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.jmsmartappletengine.entrance.RouterData;

public class SystemFragmentAdapter extends BaseViewHolderAdapter<SystemAlarmInfo, SystemFragmentAdapter.ViewHolder> {
    private final Context context;
    /**
     * Used only by onClick for types 7 and 11 when the message has a msgObject. It is called there
     * without a null check, so it must be set before such a row is tapped.
     */
    private OnMessgaePayClickListener payClickListener;
    /**
     * Every bindDataToView call overwrites this field, so it holds the message bound last, not the
     * one tapped. onClick reads it only when the tapped message carries no cached data.
     */
    private SystemMsgObjData data;

    public SystemFragmentAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
        this.context = context;
    }

    /**
     * All four row listeners use this overload, so the pay source this adapter hands to the
     * listener is always 1.
     */
    private void onClick(SystemAlarmInfo t) {
        onClick(t, false);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_system_message_list, null);
    }

    public void setPayClickListener(OnMessgaePayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    /**
     * b selects the pay source reported for types 7 and 11: true gives 2 and false gives 1. Types
     * 8, 10, 7 and 11 handle the tap themselves and return. Types 1 to 6 and 9 fall through to
     * building RouterData, and any other type does nothing.
     */
    private void onClick(SystemAlarmInfo t, boolean b) {
        // Taps that Functions.isFastClick reports as too quick are dropped, so a double tap does
        // not open two screens.
        if (Functions.isFastClick()) {
            return;
        }

        RouterData.Params params = new RouterData.Params();
        RouterData jmRouterParam = new RouterData();
        RouterData.SmartServiceParams smartServiceParams = new RouterData.SmartServiceParams();
        // Types 1 and 2 route to "pay", and types 3 and 4 route to "notification". Types 1 and 3
        // use noticeType "4", and types 2 and 4 use "3". For example, type 4 gives routerName
        // "notification" with noticeType "3".
        if (t.getType() == 1) {
            BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_xiaoxi_msgecz_tb");
            params.noticeType = "4";
            jmRouterParam.routerName = "pay";
        } else if (t.getType() == 2) {
            BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_xiaoxi_dhcz_tb");
            params.noticeType = "3";
            jmRouterParam.routerName = "pay";
        } else if (t.getType() == 3) {
            params.noticeType = "4";
            jmRouterParam.routerName = "notification";
        } else if (t.getType() == 4) {
            params.noticeType = "3";
            jmRouterParam.routerName = "notification";
        } else if (t.getType() == 5 || t.getType() == 6) {
            // The noticeType comes from the message text: content containing 短信 gives "4",
            // otherwise content containing 电话 gives "3". Content with neither leaves noticeType
            // unassigned but still routes to "notification".
            if (t.getContent().contains("短信")) {
                params.noticeType = "4";
            } else if (t.getContent().contains("电话")) {
                params.noticeType = "3";
            }
            jmRouterParam.routerName = "notification";

        } else if (t.getType() == 8) {
            BuryingPointUtils.onEvent(context, "c_app_tqzx_xx_znfw_znfwfybxx");
            Intent intent = new Intent(context, RecordPackageActivity.class);
            // The IMEI is read from the SystemMsgObjData that bindDataToView stored on the
            // message.
            intent.putExtra("imei", t.getSystemMsgObjData().imei);
            context.startActivity(intent);
            return;
        } else if (t.getType() == 9) {
            // use the clicked message's own data, not the last bound row's
            SystemMsgObjData msgData = t.getSystemMsgObjData();
            // A non-null cancellation field ends the flow with a toast instead of opening the
            // payment route.
            if (msgData.cancellation != null) {
                ToastUtil.showToast(context.getString(R.string.device_account_closed));
                return;
            }

            BuryingPointUtils.onEvent(context, "c_app_tqzx_xx_znfw_znfwxtxx");
            params.noticeType = "8";
            // Only type 9 assigns smartServiceParams to the RouterData, with a fixed click source
            // and source.
            smartServiceParams.clickSource = "c_app_tqzx_dw_znfw_ljxf";
            smartServiceParams.source = "xtxxy";
            jmRouterParam.routerName = "pay";
            jmRouterParam.smartServiceParams = smartServiceParams;
        } else if (t.getType() == 10) {
            Intent intent = new Intent(context, PlatformExpirationActivity.class);
            context.startActivity(intent);
            return;
        } else if (t.getType() == 7 || t.getType() == 11) {
            BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_message_sim");
            if (!TextUtils.isEmpty(t.getMsgObject())) {
                // msgObject is parsed again here rather than using the cached object. With an
                // empty msgObject the tap ends without calling the listener.
                SystemMsgObjData systemMsgObjData = new Gson().fromJson(t.getMsgObject(), SystemMsgObjData.class);
                // pay source: 2 from an alert, 1 from the message list
                payClickListener.onMessagePayClick(systemMsgObjData, t.getType(), b ? 2 : 1);
            }
            return;
        } else {
            return;
        }
        // Only types 1 to 6 and 9 reach this point. params is attached after the branches so that
        // each branch's noticeType is included.
        jmRouterParam.params = params;

        // The whole RouterData, with params and, for type 9, smartServiceParams, travels to
        // WebViewActivityV2 as one JSON string under "routerData".
        String routerData = new Gson().toJson(jmRouterParam);
        final Intent intent = new Intent(context, WebViewActivityV2.class);
        intent.putExtra("isLocalRnTest", false);
        intent.putExtra("routerData", routerData);
        if (t.getType() == 9) {
            // Type 9 also passes the device IMEI as "encoding", read from the message's cached
            // data.
            intent.putExtra("encoding", t.getSystemMsgObjData().imei);
        }
        // The cast on the next line requires context to be an Activity. The fade animations then
        // replace the default transition for this launch.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindDataToView(ViewHolder viewHolder, final SystemAlarmInfo info, int i) {
        // An empty object is the default, so the type branches below can read its fields even when
        // msgObject is empty. The object, parsed or empty, is stored on info so that onClick finds
        // the same data for this message.
        data = new SystemMsgObjData();
        if (!TextUtils.isEmpty(info.getMsgObject())) {
            Gson gson = new Gson();
            data = gson.fromJson(info.getMsgObject(), SystemMsgObjData.class);
            // Visibility is set on every path because item views are reused. Types 7 and 11 hide
            // the account line again further down whatever this decides.
            if (!TextUtils.isEmpty(data.account)) {
                viewHolder.llUserName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llUserName.setVisibility(View.GONE);
            }
        } else {
            viewHolder.llUserName.setVisibility(View.GONE);
        }

        info.setSystemMsgObjData(data);

        viewHolder.tvAlarmName.setText(info.getTitle());
        viewHolder.tvAlarmContent.setText(info.getContent());
        // creationDate must have the form "yyyy-MM-dd HH:mm:ss". Month and day are joined with 月
        // and 日, and the first five characters of the time give hours and minutes, so the display
        // becomes "MM月dd日 HH:mm". A value with no space, fewer than two hyphens or a time shorter
        // than five characters throws.
        String month = info.getCreationDate().split(" ")[0].split("-")[1] + "月" +
                info.getCreationDate().split(" ")[0].split("-")[2] + "日";
        String time = info.getCreationDate().split(" ")[1].substring(0, 5);
        viewHolder.tvAlarmTime.setText(month + " " + time);

        // Every optional section and the button text are reset to the default layout before the
        // type branch, so a reused view shows none of another type's sections.
        viewHolder.llSmartServiceTip.setVisibility(View.GONE);
        viewHolder.tvAlarmContent.setVisibility(View.VISIBLE);
        viewHolder.llSmartService.setVisibility(View.GONE);
        viewHolder.tvRecharge.setText("充值");
        viewHolder.llSimExpration.setVisibility(View.GONE);
        viewHolder.llLeftFlow.setVisibility(View.GONE);
        if (info.getType() == 1) {
            viewHolder.ivAlarmType.setImageResource(R.drawable.sms_alarm);
        } else if (info.getType() == 2) {
            viewHolder.ivAlarmType.setImageResource(R.drawable.ic_systeminformation_phone);
        } else if (info.getType() == 3) {
            viewHolder.tvRecharge.setText("查看详情");
            viewHolder.ivAlarmType.setImageResource(R.drawable.ic_systeminformation_sharesms);
        } else if (info.getType() == 4) {
            viewHolder.tvRecharge.setText("查看详情");
            viewHolder.ivAlarmType.setImageResource(R.drawable.phone_alarm);
        } else if (info.getType() == 5) {
            viewHolder.tvRecharge.setText("查看详情");
            viewHolder.ivAlarmType.setImageResource(R.drawable.shared_alarm);
        } else if (info.getType() == 6) {
            viewHolder.tvRecharge.setText("查看详情");
            viewHolder.ivAlarmType.setImageResource(R.drawable.shared_alarm);
        } else if (info.getType() == 7) {
            // Type 7 swaps the content text for the device block plus the SIM expiration row. Its
            // fields come from data, which is empty when msgObject was empty.
            viewHolder.llSmartService.setVisibility(View.VISIBLE);
            viewHolder.llSimExpration.setVisibility(View.VISIBLE);
            viewHolder.tvAlarmContent.setVisibility(View.GONE);
            viewHolder.llUserName.setVisibility(View.GONE);
            viewHolder.ivAlarmType.setImageResource(R.drawable.sim_alarm);
            viewHolder.tvSimExpiration.setText(data.simExpiration);
            viewHolder.tvDeviceName.setText(data.deviceName);
            viewHolder.tvDeviceImei.setText(data.imei);
            viewHolder.tvRecharge.setText("查看详情及充值");
        } else if (info.getType() == 8) {
            viewHolder.tvAlarmContent.setVisibility(View.GONE);
            viewHolder.llSmartService.setVisibility(View.VISIBLE);
            viewHolder.ivAlarmType.setImageResource(R.drawable.recording);
            viewHolder.tvDeviceName.setText(data.deviceName);
            viewHolder.tvDeviceImei.setText(data.imei);
            if (!TextUtils.isEmpty(data.account)) {
                viewHolder.tvUserName.setText(data.account);
            }
        } else if (info.getType() == 9) {
            viewHolder.tvAlarmContent.setVisibility(View.GONE);
            viewHolder.llSmartService.setVisibility(View.VISIBLE);
            viewHolder.llSmartServiceTip.setVisibility(View.VISIBLE);
            viewHolder.ivAlarmType.setImageResource(R.drawable.ic_smart_service);
            viewHolder.tvDeviceName.setText(data.deviceName);
            viewHolder.tvDeviceImei.setText(data.imei);
            if (!TextUtils.isEmpty(data.account)) {
                viewHolder.tvUserName.setText(data.account);
            }
            // simExpiration is inserted as is into the fixed tip text.
            viewHolder.tvSmartServiceTip.setText("由于运营商政策，您可在" + data.simExpiration + "日前续费，超过此时间未续费，设备将会销户，届时您将失去续费权利");
        } else if (info.getType() == 10) {
            viewHolder.tvRecharge.setText("查看详情");
            viewHolder.ivAlarmType.setImageResource(R.drawable.platform_alarm);
        } else if (info.getType() == 11) {
            // Type 11 shows the same device block as type 7, but with the remaining-flow row
            // instead of the SIM expiration row.
            viewHolder.llSmartService.setVisibility(View.VISIBLE);
            viewHolder.llLeftFlow.setVisibility(View.VISIBLE);
            viewHolder.tvAlarmContent.setVisibility(View.GONE);
            viewHolder.llUserName.setVisibility(View.GONE);
            viewHolder.ivAlarmType.setImageResource(R.drawable.sim_alarm);
            viewHolder.tvLeftFlow.setText(data.remainFlow);
            viewHolder.tvDeviceName.setText(data.deviceName);
            viewHolder.tvDeviceImei.setText(data.imei);
            viewHolder.tvRecharge.setText("查看详情及充值");
        }
        // All four tap targets call onClick with this row's info captured, so the result is the
        // same whichever one is tapped. The listeners are replaced on every bind.
        viewHolder.llSmartService.setOnClickListener(v -> onClick(info));
        viewHolder.rlRecharge.setOnClickListener(v -> onClick(info));
        viewHolder.tvAlarmContent.setOnClickListener(v -> onClick(info));
        viewHolder.rlTitle.setOnClickListener(v -> onClick(info));
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int i) {
        // Each child view is looked up once, so bindDataToView can use the fields directly. An id
        // missing from the inflated layout leaves its field null.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivAlarmType = view.findViewById(R.id.iv_alarm_type);
        viewHolder.tvAlarmName = view.findViewById(R.id.tv_alarm_name);
        viewHolder.tvRecharge = view.findViewById(R.id.tv_recharge);
        viewHolder.tvAlarmContent = view.findViewById(R.id.tv_alarm_content);
        viewHolder.tvAlarmTime = view.findViewById(R.id.tv_alarm_time);
        viewHolder.llSimExpration = view.findViewById(R.id.ll_sim_expration);
        viewHolder.llSmartServiceTip = view.findViewById(R.id.ll_smart_service_tip);
        viewHolder.tvSmartServiceTip = view.findViewById(R.id.tv_smart_service_tip);
        viewHolder.llSmartService = view.findViewById(R.id.ll_smart_service);
        viewHolder.llUserName = view.findViewById(R.id.userLay);
        viewHolder.tvDeviceImei = view.findViewById(R.id.tv_device_imei);
        viewHolder.tvUserName = view.findViewById(R.id.tv_user_name);
        viewHolder.tvDeviceName = view.findViewById(R.id.tv_device_name);
        viewHolder.tvSimExpiration = view.findViewById(R.id.tv_sim_expration);
        viewHolder.llLeftFlow = view.findViewById(R.id.ll_left_flow);
        viewHolder.tvLeftFlow = view.findViewById(R.id.tv_left_flow);
        viewHolder.root = view.findViewById(R.id.ll_layout);
        viewHolder.rlRecharge = view.findViewById(R.id.rl_recharge);
        viewHolder.rlTitle = view.findViewById(R.id.rl_title);
        return viewHolder;
    }

    public static class ViewHolder {
        ImageView ivAlarmType;
        LinearLayout llSimExpration;
        LinearLayout llSmartServiceTip;
        LinearLayout llLeftFlow;
        LinearLayout llSmartService;
        LinearLayout llUserName;
        LinearLayout root;
        RelativeLayout rlRecharge;
        RelativeLayout rlTitle;
        TextView tvAlarmName;
        TextView tvAlarmContent;
        TextView tvRecharge;
        TextView tvSimExpiration;
        TextView tvLeftFlow;
        TextView tvSmartServiceTip;
        TextView tvAlarmTime;
        TextView tvDeviceName;
        TextView tvDeviceImei;
        TextView tvUserName;
    }

    public interface OnMessgaePayClickListener {
        /**
         * type is 7 or 11 when called from this adapter. payAlarm is 2 when onClick ran with b
         * true and 1 otherwise.
         */
        void onMessagePayClick(final SystemMsgObjData info, int type, int payAlarm);
    }
}
