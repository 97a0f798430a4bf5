/*
 * Feeds an ExpandableListView with device groups as parent rows and each group's devices as child
 * rows, and handles the per-device actions. Callers load groups through setGroupData or
 * addGroupData, and load devices keyed by the group's id through setChildData or addChildData. The
 * child setters also start one worker thread per group that downloads icon bitmaps into mBitmaps.
 * getChildView reads both maps to pick a status label, colors and an icon variant for each device.
 * It then binds click listeners that show a toast, open the agent dialog, hand a Bundle to
 * OnItemClickListener or start an activity, and getDockingState reports where a row sits in its
 * group for the docking controller.
 */
package com.fennovel.app.modules.device.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DevicePointWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AgentDialog;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备过期进行了判断
 */
@SuppressLint("SetTextI18n")
public class DeviceListAdapter extends BaseExpandableListAdapter implements IDockingController {

    private Activity mActivity;
    private List<DevListOrganize> mOrganizes = new ArrayList<>();
    /**
     * Devices of each group, keyed by DevListOrganize.id. getChildrenCount, getChild and
     * getChildView look groups up here by that id, so a group without an entry shows no children.
     */
    private Map<String, List<Device>> mMapChild = new HashMap<>();
    /**
     * Icon bitmaps per group id, filled on worker threads by getWebBitmap. The list index of a
     * bitmap equals the bitmap field written into the matching device.
     */
    protected Map<String, List<Bitmap>> mBitmaps;
    /**
     * Child holder of the latest getChildView call. It is reset at the start of each call, so it
     * carries nothing between rows.
     */
    private ChildHolder holder;
    private OnItemClickListener onItemClickListener;
    private final ImageHelper mImageHelper;
    private AgentDialog agentDialog;
    /**
     * Refreshed from mSharedPreferences on each track or history click, so a changed setting
     * applies without rebuilding the adapter.
     */
    private boolean mIsShowWebMap;
    /**
     * Preferences file web_map_shared, read for the is_show_web_map flag that picks web or native
     * map screens.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Kept so getDockingState can ask whether a group is expanded.
     */
    private ExpandableListView mListView;
    protected boolean needGetWebData = true;

    /**
     * Needs the Activity for inflating views, reading resources and preferences, and starting
     * screens. The ImageHelper and preferences are created once here and reused for every row.
     */
    public DeviceListAdapter(Activity mActivity, ExpandableListView listView) {
        this.mActivity = mActivity;
        mImageHelper = new ImageHelper(mActivity);
        mBitmaps = new HashMap<>();
        this.mListView = listView;
        mSharedPreferences = mActivity.getSharedPreferences("web_map_shared", Activity.MODE_PRIVATE);
    }

    /**
     * Builds the device list handed to other screens for one group. It clears latLng and marker on
     * every device of the group, then keeps only devices that are neither DISABLE nor both
     * activated (activationFlag 1) and expired (expireFlag 0). Expects the id to have an entry in
     * mMapChild. Example: a group with one disabled, one activated-and-expired and one normal
     * device yields a list with only the normal one.
     */
    private Serializable getDeviceList(String id) {
        List<Device> listDevices = new ArrayList<>();
        if (mMapChild.get(id).size() > 0) {
            for (Device dev : mMapChild.get(id)) {
                // These fields are reset on the same Device objects held in mMapChild, so the rows
                // in this adapter lose them too.
                dev.latLng = null;
                dev.marker = null;
                if (!dev.shutDownStatus.equalsIgnoreCase("DISABLE") && !(dev.activationFlag.equalsIgnoreCase("1") && dev.expireFlag.equalsIgnoreCase("0"))) {
                    listDevices.add(dev);
                }
            }
        }
        // The ArrayList is returned as Serializable so it can go straight into
        // Bundle.putSerializable.
        return (Serializable) listDevices;
    }

    /**
     * Builds the remote icon URL from ICON_HOST, then list_ plus the device icon (or list_other
     * when icon is empty), then a width suffix. Example: icon car on a 1080-pixel-wide screen
     * gives ICON_HOST + list_car_3.png, while a width of 720 or less ends in _2.png.
     */
    private String getPngName(Device dev) {
        StringBuffer sb = new StringBuffer(Constant.ICON_HOST);
        sb.append(TextUtils.isEmpty(dev.icon) ? "list_other" : "list_" + dev.icon);
        if (GlobalData.mScreenWidth > 720) {
            sb.append("_3.png");
        } else {
            sb.append("_2.png");
        }
        return sb.toString();
    }

    /**
     * Implemented by the host screen and set through setOnItemClickListener before rows can be
     * tapped. onExpiredItemClick receives activated but expired devices together with the parent
     * name and phone. isMore tells whether the more button was tapped rather than the row.
     */
    public interface OnItemClickListener {
        void onItemClick(String imei, Bundle bundle, boolean isMore);

        void onExpiredItemClick(String name, String phone, String imei, Bundle bundle, boolean isMore);
    }

    /**
     * Returns a new ARGB_8888 image whose red, green and blue are each multiplied by k = (a + 64)
     * / 128, with alpha kept. Example: a = 10 gives k = 74 / 128 = 0.578125, so a red value of 200
     * becomes about 115.
     */
    private Bitmap getTransparentBitmap(Bitmap bitmap, int a) {
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Values of a below 64 darken the image, 64 leaves it unchanged, and larger values
        // brighten it.
        float k = (float) ((a + 64) / 128.0);
        ColorMatrix colorMatix = new ColorMatrix();
        colorMatix.set(new float[]{
                k, 0, 0, 0, 0, // 控制红色亮度
                0, k, 0, 0, 0, // 控制绿色亮度
                0, 0, k, 0, 0,   // 控制蓝色亮度
                0, 0, 0, 1, 0,
        });
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatix));
        Canvas canvas = new Canvas(mutableBitmap);
        // Drawing through the filtered paint onto a fresh canvas leaves the source bitmap
        // untouched.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }

    /**
     * Downloads one icon per device on a new thread and stores the list under the group id once
     * all icons are fetched. Until then getChildView falls back to the default drawable. An empty
     * device list starts no thread.
     */
    private void getWebBitmap(String id, List<Device> devices) {
        if (devices.size() <= 0) {
            return;
        }
        new Thread(() -> {
            String url;
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                url = getPngName(devices.get(i));
                Bitmap bitmap = mImageHelper.getBitmap(url);
                bitmaps.add(bitmap);
                // Each device records its position so getChildView can find its bitmap in the
                // stored list. Whatever getBitmap returns, null included, is added so positions
                // stay aligned, and getChildView replaces a null with the default icon.
                devices.get(i).bitmap = i;
            }
            // Stored only after the loop, so a group's icons become usable together on the next
            // bind of its rows.
            mActivity.runOnUiThread(() -> {
                if (mMapChild.get(id) == devices) {
                    mBitmaps.put(id, bitmaps);
                }
            });
        }).start();
    }

    @Override
    public int getGroupCount() {
        return mOrganizes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose id has no entry in mMapChild reports zero children.
        if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
            return mMapChild.get(mOrganizes.get(groupPosition).id).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects the group id to be present in mMapChild.
        return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates the group row once per recycled view and keeps its widgets in a GroupHolder
        // tag. The arrow drawable follows isExpanded on every bind.
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
            holder = new GroupHolder();
            holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.groupName.setTextColor(Color.argb(255, 48, 48, 48));
            holder.mTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.progressBar = convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (isExpanded) {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);
        }

        // The bracketed count comes from total. When total is null and deviceInfoList has items,
        // the list size is used; otherwise a null or empty total becomes 0. Example: total null
        // with 3 devices in deviceInfoList shows (3), and an empty total shows (0).
        String total = mOrganizes.get(groupPosition).total;
        if (total == null && mOrganizes.get(groupPosition).deviceInfoList != null && mOrganizes.get(groupPosition).deviceInfoList.size() > 0) {
            total = mOrganizes.get(groupPosition).deviceInfoList.size() + "";
        } else {
            if (total == null || total.equalsIgnoreCase("")) {
                total = "0";
            }
        }

        // The default group arrives with a fixed Chinese name, which is replaced by the localized
        // default_group string. Other names show as sent.
        if ("默认组".equals(mOrganizes.get(groupPosition).organizeName)) {//判断是否是默认分组
            holder.groupName.setText(LanguageUtil.getInstance().getString("default_group"));
            holder.mTotal.setText("(" + total + ")");
        } else {
            holder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
            holder.mTotal.setText("(" + total + ")");
        }
        return convertView;
    }

    /**
     * Cached widgets of a group row. progressBar is looked up on inflation but never changed
     * inside this adapter.
     */
    public class GroupHolder {
        ImageView mGtoupAddImg;
        TextView groupName;
        public TextView mTotal;
        public ProgressBar progressBar;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Without device data for the group, the incoming convertView is returned unchanged, which
        // may be null.
        if (mMapChild.size() <= 0 || !mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
            return convertView;
        }
        holder = null;
        // A new row is inflated when there is no view or the view has no tag. The action labels
        // are localized only on inflation.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.device_list_item, null);
            holder = new ChildHolder();
            holder.ll_car = convertView.findViewById(R.id.ll_car);
            holder.icon = (ImageView) convertView.findViewById(R.id.device_list_item_car_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.device_list_item_car_name);
            holder.tv_state = (TextView) convertView.findViewById(R.id.device_list_item_car_state);
            holder.tv_imei = (TextView) convertView.findViewById(R.id.device_list_item_car_imei);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.device_list_item_car_distance);
            holder.tv_track = (TextView) convertView.findViewById(R.id.device_list_item_track);
            holder.tv_history = (TextView) convertView.findViewById(R.id.device_list_item_history);
            holder.tv_command = (TextView) convertView.findViewById(R.id.device_list_item_command);
            holder.tv_more = (ImageView) convertView.findViewById(R.id.device_list_item_more);
            holder.tv_recharge = (TextView) convertView.findViewById(R.id.device_operation_recharge);
            holder.recharge_layout = (LinearLayout) convertView.findViewById(R.id.device_operation_recharge_layout);
            holder.tv_recharge_tip = convertView.findViewById(R.id.tv_recharge_tip);
            holder.batteryView = (BatteryView) convertView.findViewById(R.id.device_list_item_batteryView);
            holder.battery_layout = (LinearLayout) convertView.findViewById(R.id.device_list_item_battery_layout);
            holder.batteryText = (TextView) convertView.findViewById(R.id.device_list_item_batteryView_tv);

            holder.tv_track.setText(LanguageUtil.getInstance().getString("common_track"));
            holder.tv_history.setText(LanguageUtil.getInstance().getString("common_trace"));
            holder.tv_command.setText(LanguageUtil.getInstance().getString("common_commond"));
            holder.tv_recharge.setText(LanguageUtil.getInstance().getString("common_recharge"));
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        Device pDevice = mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);

        final Device dev = pDevice;
        String timer = "";
        // timer holds the idle duration text built from dev.time. An empty time leaves it empty,
        // so no duration is shown.
        if (!dev.time.equals("")) {
            timer = Functions.getIdelTiem(dev.time);
        }

        //判断是否有充值功能
        if (!GlobalData.getPermitted()) {
            holder.tv_recharge_tip.setVisibility(View.GONE);
            holder.recharge_layout.setVisibility(View.GONE);
        } else {
            // With recharge permitted, the SIM alarm tip shows only when simAlarmStr has text,
            // while the recharge button always shows.
            if (TextUtils.isEmpty(dev.simAlarmStr)) {
                holder.tv_recharge_tip.setVisibility(View.GONE);
            } else {
                holder.tv_recharge_tip.setVisibility(View.VISIBLE);
                holder.tv_recharge_tip.setText(dev.simAlarmStr);
            }

            holder.recharge_layout.setVisibility(View.VISIBLE);
        }


        String url = getPngName(dev);
        Bitmap bitmap = null;
        // The cached icon is used only when the group's bitmap list exists and is longer than the
        // device's bitmap index. Otherwise, or when that entry is null, the bundled
        // device_list_icon is decoded.
        if (mBitmaps.size() > 0 && mBitmaps.get(mOrganizes.get(groupPosition).id) != null && mBitmaps.get(mOrganizes.get(groupPosition).id).size() > dev.bitmap) {
            bitmap = mBitmaps.get(mOrganizes.get(groupPosition).id).get(dev.bitmap);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.device_list_icon);
        }
        String statu = "";
        // Status precedence: a DISABLE shutdown status wins, then activationFlag 0 (not
        // activated), then the online status. Within the active branch, speedType and then
        // expireFlag 0 may replace the label. Every case except the plain online status clears
        // timer.
        if (dev.shutDownStatus.equalsIgnoreCase("DISABLE")) {
            statu = LanguageUtil.getInstance().getString("device_stop_used");
            timer = "";
            // Saturation 0 turns the icon fully gray. The same is done for not-activated and
            // offline devices.
            Bitmap graybitmap = toGrayscale(bitmap, 0);
            if (null != graybitmap) {
                holder.icon.setImageBitmap(graybitmap);
            }
            holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);
        } else {
            if (dev.activationFlag.equals("0")) {
                statu = LanguageUtil.getInstance().getString("main_device_status_unactivated");
                timer = "";
                Bitmap graybitmap = toGrayscale(bitmap, 0);
                if (null != graybitmap) {
                    holder.icon.setImageBitmap(graybitmap);
                }
                holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_distance.setVisibility(View.GONE);
            } else {
                holder.tv_distance.setVisibility(View.VISIBLE);
                // Status 0 and 1 redraw the cached or default bitmap, while status 2 and any other
                // value load the remote icon by URL into the view.
                switch (dev.status) {
                    case "0": //离线
                        Bitmap graybitmap = toGrayscale(bitmap, 0);
                        if (null != graybitmap) {
                            holder.icon.setImageBitmap(graybitmap);
                        }
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        // An offline device that reports sleep is labeled dormant instead of
                        // offline.
                        if (dev.isSleep()) {
                            statu = mActivity.getString(R.string.main_device_status_dormancy);
                        } else {
                            statu = LanguageUtil.getInstance().getString("main_device_status_offline");
                        }
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        break;
                    case "2": //运动
                        mImageHelper.loadImage(url, holder.icon);
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_4bde1c));
                        statu = LanguageUtil.getInstance().getString("main_device_status_running");
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                        break;
                    case "1": //静止
                        // Stationary devices get a dimmed copy of the icon; with 10, the color
                        // channels are scaled to about 58 percent.
                        bitmap = getTransparentBitmap(bitmap, 10);
                        if (null != bitmap) {
                            holder.icon.setImageBitmap(bitmap);
                        }
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_f10627));
                        statu = LanguageUtil.getInstance().getString("main_device_status_static");
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                        break;
                    default:
                        mImageHelper.loadImage(url, holder.icon);
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                        statu = "";
                        break;
                }
                // A non-zero speedType replaces the status label: 1 is normal, 2 is fast and 3 is
                // no speed. Other non-zero values keep the label from the status switch, but timer
                // is cleared for every non-zero value.
                if (!dev.speedType.equalsIgnoreCase("0")) {
                    switch (dev.speedType) {
                        case "1":
                            statu = mActivity.getResources().getString(R.string.main_device_status_normal);
                            break;
                        case "2":
                            statu = mActivity.getResources().getString(R.string.main_device_status_fast);
                            break;
                        case "3":
                            statu = mActivity.getResources().getString(R.string.main_device_status_no_speed);
                            break;
                    }
                    timer = "";
                }
                // An expired device shows the expired label whatever status or speed was chosen
                // above, and its distance text is hidden.
                if (dev.expireFlag.equals("0")) {
                    statu = LanguageUtil.getInstance().getString("device_expire");

                    timer = "";
                    holder.tv_distance.setVisibility(View.GONE);
                }
            }
        }
        // For a status label S and timer text T the state reads (ST), or (S) when T is empty.
        if (TextUtils.isEmpty(timer)) {
            holder.tv_state.setText("(" + statu + ")");
        } else {
            holder.tv_state.setText("(" + statu + timer + ")");
        }
        holder.tv_name.setText(dev.deviceName);
        holder.tv_imei.setText("IMEI:" + dev.imei);
        String distance = "";
        // posType maps to a localized location source label. An unlisted value leaves distance
        // empty.
        switch (dev.posType) {
            case "GPS":
                distance = LanguageUtil.getInstance().getString("main_device_list_locate_gps");
                break;
            case "LBS":
                distance = LanguageUtil.getInstance().getString("main_device_list_locate_lbs");
                break;
            case "WIFI":
                distance = LanguageUtil.getInstance().getString("main_device_list_locate_wifi");
                break;
            case "BEACON":
                distance = LanguageUtil.getInstance().getString("main_device_list_locate_bluetooth");
                break;
            case "":
                distance = "";
                break;
        }
        holder.tv_distance.setText(distance);
        // The distance view ends hidden on every bind, after the branches above set its
        // visibility.
        holder.tv_distance.setVisibility(View.GONE);
        // elecQuantity is read as a percent: 85 sets the battery view to 0.85 and the text to
        // 85.0%. A value that is not a number makes parseFloat throw NumberFormatException.
        if (dev.elecQuantity != null && !"".equals(dev.elecQuantity)) {
            holder.battery_layout.setVisibility(View.VISIBLE);
            float percent = Float.parseFloat(dev.elecQuantity);
            holder.batteryView.setPower(percent / 100.0f);
            holder.batteryText.setText(percent + "%");
        } else {
            holder.battery_layout.setVisibility(View.GONE);
        }

        // Listeners are rebound on every bind so they capture the current row's dev and
        // groupPosition. A row tap logs an analytics event first. Disabled devices only get a
        // toast, activated but expired devices go to onExpiredItemClick, and all others go to
        // onItemClick, both with isMore false.
        holder.ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(DeviceListAdapter.this.mActivity, "c_app_tqzx_lb_sblb_djsb");
                if (dev.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", dev);
                    // The bundle carries the tapped device plus the group's filtered list from
                    // getDeviceList.
                    bundle.putSerializable("arraylist", getDeviceList(mOrganizes.get(groupPosition).id));
                    if (dev.activationFlag.equalsIgnoreCase("1") && (dev.expireFlag.equalsIgnoreCase("0"))) {
                        onItemClickListener.onExpiredItemClick(dev.parentName, dev.parentPhone, dev.imei, bundle, false);
                    } else {
                        onItemClickListener.onItemClick(dev.imei, bundle, false);
                    }
                }
            }
        });
        // Track opens the live tracking screen. A disabled device gets a toast instead, and an
        // activated but expired device gets the agent dialog with the parent's name and phone.
        holder.tv_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dev.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                } else if (dev.activationFlag.equalsIgnoreCase("1")
                        && dev.expireFlag.equalsIgnoreCase("0")) {
                    showAgentDialog(dev.parentName, dev.parentPhone);
                } else {
                    Intent intent;
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", dev.imei);
                    bundle.putString("devicename", dev.deviceName);
                    bundle.putString("speedType", dev.speedType);
                    bundle.putString("ActivationFlag", dev.activationFlag);
                    bundle.putString("ExpireFlag", dev.expireFlag);
                    bundle.putSerializable("arraylist", getDeviceList(mOrganizes.get(groupPosition).id));
                    // userid is added only when a user with an id is loaded.
                    if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        bundle.putSerializable("userid", GlobalData.getUser().id);
                    }

                    // The web or native screen is chosen from the preference at click time. It
                    // defaults to native when the flag was never written.
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    if (mIsShowWebMap) {
                        intent = new Intent(mActivity, DeviceTrackWebActivity.class);
                    } else {
                        intent = new Intent(mActivity, DeviceTrackActivity.class);
                    }
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            }
        });
        // History makes the same checks as track but passes icon, tripflag and isobd instead of
        // the device list, and opens the point screens.
        holder.tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dev.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                } else if (dev.activationFlag.equalsIgnoreCase("1")
                        && dev.expireFlag.equalsIgnoreCase("0")) {
                    showAgentDialog(dev.parentName, dev.parentPhone);
                } else {
                    Intent intent;
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", dev.imei);
                    bundle.putString("icon", dev.icon);
                    bundle.putString("devicename", dev.deviceName);
                    bundle.putString("tripflag", dev.tripFlag);
                    bundle.putString("isobd", dev.isOBDflag);
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    if (mIsShowWebMap) {
                        intent = new Intent(mActivity, DevicePointWebActivity.class);
                    } else {
                        intent = new Intent(mActivity, DevicePointActivity.class);
                    }
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            }
        });

        holder.tv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test accounts are refused before any device check, so they get the no-right
                // toast even for disabled devices.
                if (Functions.isTasteAccount(mActivity)) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("protocol_test_account_no_right"));
                } else if (dev.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                } else if (dev.activationFlag.equalsIgnoreCase("1") && dev.expireFlag.equalsIgnoreCase("0")) {
                    showAgentDialog(dev.parentName, dev.parentPhone);
                } else {
                    Intent intent = new Intent(mActivity, CommandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", dev.imei);
                    bundle.putString("icon", dev.icon);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            }
        });
        // The more button mirrors the row tap with isMore true and without the analytics event.
        holder.tv_more.setOnClickListener(v -> {
            if (dev.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", dev);
                bundle.putSerializable("arraylist", getDeviceList(mOrganizes.get(groupPosition).id));
                if (dev.activationFlag.equalsIgnoreCase("1") && (dev.expireFlag.equalsIgnoreCase("0"))) {
                    onItemClickListener.onExpiredItemClick(dev.parentName, dev.parentPhone, dev.imei, bundle, true);
                } else {
                    onItemClickListener.onItemClick(dev.imei, bundle, true);
                }
            }
        });
        //充值监听
        holder.tv_recharge.setOnClickListener(v -> {
            // Recharge opens PayActivity with the SIM number under simNo. No device status is
            // checked here.
            Intent intent = new Intent(mActivity, PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("simNo", dev.sim);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        });
        return convertView;
    }

    /**
     * One AgentDialog is created lazily and reused. Its phone and agent texts are updated on each
     * call, and show is called only when it is not already showing.
     */
    private void showAgentDialog(String name, String phone) {
        if (agentDialog == null) {
            agentDialog = new AgentDialog(mActivity);
        }
        agentDialog.setText(phone).setAgentText(name);
        if (!agentDialog.isShowing()) {
            agentDialog.show();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 黑白图
     *
     * @param bmpOriginal 源图
     * @param sat         饱和度
     * @return 处理后的图，源图为空时返回源图
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, double sat) {
        // Draws the source through a saturation matrix into a new ARGB_8888 bitmap of the same
        // size, leaving the source unchanged. Example: sat 0 gives gray and sat 1 keeps the
        // colors.
        if (bmpOriginal != null) {
            Bitmap bmpGrayscale = null;
            Paint paint = null;
            int width, height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();

            bmpGrayscale = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation((float) sat);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bmpOriginal, 0, 0, paint);
            return bmpGrayscale;
        } else {
            return bmpOriginal;
        }

    }

    /**
     * Replaces the groups with the given list's items. Neither group setter notifies the list, so
     * callers need to call notifyDataSetChanged afterwards.
     */
    public void setGroupData(List<DevListOrganize> mOrganizes) {
        this.mOrganizes.clear();
        this.mOrganizes.addAll(mOrganizes);
    }

    /**
     * Appends groups after the current ones without checking for duplicates.
     */
    public void addGroupData(List<DevListOrganize> mOrganizes) {
        this.mOrganizes.addAll(mOrganizes);
    }

    /**
     * Replaces all device data and drops every cached icon list before starting one download
     * thread per group in the new map.
     */
    public void setChildData(Map<String, List<Device>> map) {
        mMapChild.clear();
        mMapChild.putAll(map);
        mBitmaps.clear();

        for (Map.Entry<String, List<Device>> i : map.entrySet()) {
            getWebBitmap(i.getKey(), i.getValue());
        }
    }

    /**
     * Merges device lists, and a group id already present has its list replaced. Cached icons are
     * not cleared, so a replaced group keeps its old icon list until its new download finishes.
     */
    public void addChildData(Map<String, List<Device>> map) {
        mMapChild.putAll(map);
        for (Map.Entry<String, List<Device>> i : map.entrySet()) {
            getWebBitmap(i.getKey(), i.getValue());
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller affect what the
     * adapter shows.
     */
    public Map<String, List<Device>> getChildData() {
        return mMapChild;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // 1: head, 2: tail, 3: middle
    @Override
    public int getDockingState(int groupPosition, int childPosition) {
        // Example: a collapsed group header (childPosition -1) gives 1. In a group with 4
        // children, childPosition 3 gives 2 and childPosition 1 gives 3. An expanded group with no
        // children also gives 2 for its header, since -1 equals 0 - 1.
        if (childPosition == -1 && !mListView.isGroupExpanded(groupPosition)) {
            return 1;
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else {
            return 3;
        }
    }
}
