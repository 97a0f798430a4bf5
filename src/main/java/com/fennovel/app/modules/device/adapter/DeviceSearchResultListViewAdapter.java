/*
 * Builds the rows of a device search result list. Each row shows the device's icon, name, IMEI,
 * customer, a status text and its location type, and its buttons open live tracking, history
 * playback, commands or recharge, or pass the device to a listener. setBitmaps or addBitmaps must
 * run before rows are bound: they fill the device list and start a background thread that
 * downloads each device's icon into mBitmaps, keyed by IMEI, which bindDataToView reads when it
 * picks a row icon. The device's state sets the row's look: disabled, unactivated and offline rows
 * are grayed out, static rows are darkened, and running rows load their icon from the icon host.
 * At click time a shared preference chooses between the web map and the native map screens.
 */
package com.fennovel.app.modules.device.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DevicePointWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AgentDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSearchResultListViewAdapter extends BaseViewHolderAdapter<Device, DeviceSearchResultListViewHolder> {
    /**
     * Built here from the context rather than taken from the picLoader argument. It serves both
     * the asynchronous loadImage calls in bindDataToView and the blocking getBitmap calls on the
     * download thread.
     */
    private final ImageHelper mImageHelper;

    /**
     * Maps a device IMEI to its downloaded icon. It stays null until setBitmaps or addBitmaps
     * runs, and bindDataToView calls size() on it, so one of those calls must come before any row
     * is bound.
     */
    protected Map<String, Bitmap> mBitmaps;

    private OnItemClickListener onItemClickListener;

    /**
     * Holds the last value read from the "is_show_web_map" preference. The track and history
     * handlers re-read it on every tap, so a change to the setting applies without rebuilding the
     * adapter.
     */
    private boolean mIsShowWebMap;

    private SharedPreferences mSharedPreferences;

    /**
     * Taken from the constructor and forwarded unchanged under the key "type" in the bundle built
     * for a row tap.
     */
    private int type;

    /**
     * Holds the devices gathered by setBitmaps and addBitmaps. It is the source list for icon
     * downloads, not the list that getList() puts into click bundles.
     */
    private List<Device> mList;

    /**
     * Created on first use and then reused, so repeated taps update a single dialog instead of
     * stacking new ones.
     */
    private AgentDialog agentDialog;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick receives the device bundle, with fromMore false for a row tap and true for the
     * more button. onExpiredItemClick receives the agent's name and phone, and its userAccount
     * argument is filled with the device IMEI.
     */
    public interface OnItemClickListener {
        void onItemClick(String imei, Bundle bundle, boolean fromMore);
        void onExpiredItemClick(String agentName, String phone, String userAccount, boolean fromMore);
    }

    /**
     * The "web_map_shared" preferences file is opened once here and kept, so each click only has
     * to look up the boolean.
     */
    public DeviceSearchResultListViewAdapter(Context ctx, ImageHelper picLoader, int type) {
        super(ctx, picLoader);

        mImageHelper = new ImageHelper(mCtx);

        mSharedPreferences = mCtx.getSharedPreferences("web_map_shared",
                Context.MODE_PRIVATE);

        this.type = type;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, int position) {
        // Inflated without a parent view, so the list supplies the layout parameters when it
        // attaches the row.
        return layoutInflater.inflate(R.layout.device_searchlist_item, null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindDataToView(DeviceSearchResultListViewHolder holder, Device entity, int position) {
        // Address first holds the status word for tv_state. After the state text is set, the same
        // variable is reused for the location type label.
        String Address = "";
        String s_time = "";
        // s_time is filled only when the device reports a time. Later branches clear it whenever
        // the status word should stand alone.
        if (!entity.time.equals("")) {
            s_time = Functions.getIdelTiem(entity.time);
        }
        // 充值
        if (!GlobalData.getPermitted()) {
            holder.recharge_layout.setVisibility(View.GONE);
        } else {
            holder.recharge_layout.setVisibility(View.VISIBLE);
        }
        String pngName = getPngName(entity);
        // The cached icon is used only if the map is non-empty, holds an entry for this IMEI and
        // has more entries than entity.bitmap. For example, with 5 cached icons, entity.bitmap 3
        // uses the cached one, while entity.bitmap 5 falls back to the default drawable.
        final Bitmap bitmap = mBitmaps.size() > 0 && mBitmaps.get(entity.imei) != null
                && mBitmaps.size() > entity.bitmap ? mBitmaps.get(entity.imei) : null;
        // The default drawable is decoded again on every bind whenever no cached icon qualifies.
        final Bitmap icon = bitmap == null ? BitmapFactory.decodeResource(mCtx.getResources(),
                R.drawable.device_list_icon) : bitmap;
        if (entity.account != null && !entity.account.equals("")) {
            holder.tv_account.setVisibility(View.VISIBLE);
            holder.tv_account.setText(entity.account);
        } else {
            holder.tv_account.setVisibility(View.INVISIBLE);
        }
        // 设备状态
        if (entity.shutDownStatus.equalsIgnoreCase("DISABLE")
                || entity.activationFlag.equals("0")) {
            // A saturation of 0 removes all color from the icon. It is set only when a bitmap
            // comes back, and it never is null here because icon always has a value.
            final Bitmap bitmap2 = toGrayscale(icon, 0);
            if (bitmap2 != null) {
                holder.icon.setImageBitmap(bitmap2);
            }
            holder.tv_state.setTextColor(mCtx.getResources().getColor(
                    R.color.common_color_bcbcbc));
            if (entity.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                Address = LanguageUtil.getInstance()
                        .getString("device_stop_used");
            } else {
                Address = LanguageUtil.getInstance().getString(
                        "main_device_status_unactivated");
            }
            holder.tv_name.setTextColor(mCtx.getResources().getColor(
                    R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mCtx.getResources().getColor(
                    R.color.common_color_bcbcbc));
            holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
                    R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mCtx.getResources().getColor(
                    R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);
            s_time = "";
        } else {
            holder.tv_distance.setVisibility(View.VISIBLE);
            // Status codes select the icon treatment and text colors: "0" means offline or
            // dormant, "1" static, "2" running, and anything else gets neutral colors with no
            // status word.
            switch (entity.status) {
                case "0": // 离线
                    final Bitmap bitmap2 = toGrayscale(icon, 0);
                    if (bitmap2 != null) {
                        holder.icon.setImageBitmap(bitmap2);
                    }
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_bcbcbc));
                    // An offline device that reports sleep is shown as dormant rather than
                    // offline.
                    if (entity.isSleep()) {
                        Address = mCtx.getString(R.string.main_device_status_dormancy);
                    } else {
                        Address = LanguageUtil.getInstance()
                                .getString("main_device_status_offline");
                    }
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_bcbcbc));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_bcbcbc));
                    holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_bcbcbc));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_bcbcbc));
                    break;
                case "1": // 静止
                    // With an opacity of 10 the color channels are scaled by (64+10)/128 =
                    // 0.578125, which darkens the icon but keeps its alpha.
                    final Bitmap b = getTransparentBitmap(icon, 10);
                    if (b != null) {
                        holder.icon.setImageBitmap(b);
                    }
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_f10627));
                    Address = LanguageUtil.getInstance()
                            .getString("main_device_status_static");

                    holder.tv_name.setTextColor(mCtx.getResources().getColor(
                            R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_5d5d5d));
                    holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_9a9a9a));
                    break;
                case "2": // 运行
                    // Running devices ignore the cached bitmap and load their icon straight from
                    // the remote path, so they keep full color.
                    mImageHelper.loadImage(pngName, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_4bde1c));
                    Address = LanguageUtil.getInstance()
                            .getString("main_device_status_running");
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(
                            R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_5d5d5d));
                    holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_9a9a9a));
                    break;
                default:
                    mImageHelper.loadImage(pngName, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_bcbcbc));
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(
                            R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_5d5d5d));
                    holder.tv_device_search_customer.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(
                            R.color.common_color_9a9a9a));
                    Address = "";
                    break;
            }
            // 有速度类型时以速度类型作为状态文字
            if (!entity.speedType.equalsIgnoreCase("0")) {

                switch (entity.speedType) {
                    case "1":
                        Address = mCtx.getResources().getString(
                                R.string.main_device_status_normal);
                        break;
                    case "2":
                        Address = mCtx.getResources().getString(
                                R.string.main_device_status_fast);
                        break;
                    case "3":
                        Address = mCtx.getResources().getString(
                                R.string.main_device_status_no_speed);
                        break;
                }
                s_time = "";
            }
            // An expireFlag of "0" means expired. It runs last, so it overrides both the status
            // word and the speed type, and it hides the location line.
            if (entity.expireFlag.equals("0")) {
                Address = LanguageUtil.getInstance().getString("device_expire");
                s_time = "";
                holder.tv_distance.setVisibility(View.GONE);
            }
        }
        holder.tv_device_search_customer.setText(mCtx.getString(R.string.device_search_customer, entity.userName));
        // The idle time is appended straight after the status word inside the parentheses, with
        // nothing between them. When the time is empty, only the word is shown.
        if (TextUtils.isEmpty(s_time)) {
            holder.tv_state.setText("(" + Address + ")");
        } else {
            holder.tv_state.setText("(" + Address + s_time + ")");
        }
        holder.tv_name.setText(entity.deviceName);
        holder.tv_imei.setText("IMEI:" + entity.imei);
        // 定位方式
        switch (entity.posType) {
            case "GPS":
                Address = LanguageUtil.getInstance()
                        .getString("main_device_list_locate_gps");
                break;
            case "LBS":
                Address = LanguageUtil.getInstance()
                        .getString("main_device_list_locate_lbs");
                break;
            case "WIFI":
                Address = LanguageUtil.getInstance()
                        .getString("main_device_list_locate_wifi");
                break;
            case "BEACON":
                Address = LanguageUtil.getInstance()
                        .getString("main_device_list_locate_bluetooth");
                break;
            default:
                Address = "";
                break;
        }
        // An unknown location type hides the line. The text is still set, so a later bind that
        // shows the view again gets fresh text.
        if (Address.isEmpty()) {
            holder.tv_distance.setVisibility(View.GONE);
        }
        holder.tv_distance.setText(LanguageUtil.getInstance().getString("trace_point_locate_type2") + Address);

        // Every guarded handler checks in the same order: a disabled device only shows a toast,
        // and an activated but expired device is routed to expiry handling. A row tap sends
        // expired devices to onExpiredItemClick with fromMore false, and all others go to
        // onItemClick with the device, the base list and type.
        holder.ll_car.setOnClickListener(v -> {
            if (entity.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(mCtx,
                        LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            } else if (entity.activationFlag.equalsIgnoreCase("1") && entity.expireFlag.equalsIgnoreCase("0")) {
                onItemClickListener.onExpiredItemClick(entity.parentName, entity.parentPhone, entity.imei, false);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("device", entity);
            bundle.putSerializable("arraylist", (Serializable) getList());
            bundle.putInt("type", type);
            onItemClickListener.onItemClick(entity.imei, bundle, false);
        });
        // For an expired device, tracking only shows a toast instead of the agent dialog. The user
        // id is added only when both the user and its id are present.
        holder.tv_track.setOnClickListener(v -> {
            if (entity.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(mCtx,
                        LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            } else if (entity.activationFlag.equalsIgnoreCase("1") && entity.expireFlag.equalsIgnoreCase("0")) {
                ToastUtil.showToast(mCtx,
                        LanguageUtil.getInstance().getString("user_cant_use_device"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("imei", entity.imei);
            bundle.putString("devicename", entity.deviceName);
            bundle.putString("speedType", entity.speedType);
            bundle.putString("ActivationFlag", entity.activationFlag);
            bundle.putString("ExpireFlag", entity.expireFlag);
            bundle.putSerializable("arraylist", (Serializable) getList());

            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                bundle.putSerializable("userid", GlobalData.getUser().id);
            }
            Intent intent;
            // The preference decides between the web map and the native tracking screen each time
            // the button is tapped.
            mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
            if (mIsShowWebMap) {
                intent = new Intent(mCtx, DeviceTrackWebActivity.class);
            } else {
                intent = new Intent(mCtx, DeviceTrackActivity.class);
            }
            intent.putExtras(bundle);
            mCtx.startActivity(intent);
        });
        // For an expired device, history playback shows the agent's contact dialog. Otherwise it
        // opens the web or native point screen with the icon, trip and OBD flags.
        holder.tv_history.setOnClickListener(v -> {
            if (entity.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(mCtx,
                        LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            } else if (entity.activationFlag.equalsIgnoreCase("1") && entity.expireFlag.equalsIgnoreCase("0")) {
                showAgentDialog(entity.parentName, entity.parentPhone);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("imei", entity.imei);
            bundle.putString("icon", entity.icon);
            bundle.putString("devicename", entity.deviceName);
            bundle.putString("tripflag", entity.tripFlag);
            bundle.putString("isobd", entity.isOBDflag);
            Intent intent;
            mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
            if (mIsShowWebMap) {
                intent = new Intent(mCtx, DevicePointWebActivity.class);
            } else {
                intent = new Intent(mCtx, DevicePointActivity.class);
            }
            intent.putExtras(bundle);
            mCtx.startActivity(intent);
        });
        // A trial account is checked first and only gets a toast, before the disabled and expired
        // checks run.
        holder.tv_command.setOnClickListener(v -> {
            if (Functions.isTasteAccount(mCtx)) {
                ToastUtil.showToast(mCtx, LanguageUtil.getInstance().getString(
                        "protocol_test_account_no_right"));
            } else if (entity.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(mCtx,
                        LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            } else if (entity.activationFlag.equalsIgnoreCase("1") && entity.expireFlag.equalsIgnoreCase("0")) {
                showAgentDialog(entity.parentName, entity.parentPhone);
                return;
            } else {
                Intent intent = new Intent(mCtx, CommandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imei", entity.imei);
                bundle.putString("icon", entity.icon);
                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });
        holder.tv_more.setOnClickListener(v -> {
            // The event is logged before the guards run, so taps on disabled or expired devices
            // are still counted.
            BuryingPointUtils.onEvent(mCtx, "c_app_tqzx_dw_sbss_gdcz");
            if (entity.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(mCtx,
                        LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            } else if (entity.activationFlag.equalsIgnoreCase("1") && entity.expireFlag.equalsIgnoreCase("0")) {
                // This mirrors the row tap, but with fromMore true. The bundle here omits "type".
                onItemClickListener.onExpiredItemClick(entity.parentName, entity.parentPhone, entity.imei, true);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("device", entity);
            bundle.putSerializable("arraylist", (Serializable) getList());
            onItemClickListener.onItemClick(entity.imei, bundle, true);
        });
        // Recharge has no status guards: any visible row can open payment with the device's SIM
        // number.
        holder.tv_recharge.setOnClickListener(v -> {
            Intent intent = new Intent(mCtx, PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("simNo", entity.sim);
            intent.putExtras(bundle);
            mCtx.startActivity(intent);
        });
    }

    @Override
    public DeviceSearchResultListViewHolder createAndBindViewHolder(View view, int index) {
        // Views are looked up once per holder, so later binds reuse the stored references.
        DeviceSearchResultListViewHolder holder = new DeviceSearchResultListViewHolder();
        holder.ll_car = view.findViewById(R.id.ll_car);
        holder.icon = (ImageView) view
                .findViewById(R.id.device_list_item_car_img);
        holder.tv_name = (TextView) view
                .findViewById(R.id.device_list_item_car_name);
        holder.tv_account = (TextView) view
                .findViewById(R.id.device_searchlist_item_account);
        holder.tv_state = (TextView) view
                .findViewById(R.id.device_list_item_car_state);
        holder.tv_imei = (TextView) view
                .findViewById(R.id.device_list_item_car_imei);
        holder.tv_distance = (TextView) view
                .findViewById(R.id.device_list_item_car_distance);
        holder.tv_track = (TextView) view
                .findViewById(R.id.device_list_item_track);
        holder.tv_history = (TextView) view
                .findViewById(R.id.device_list_item_history);
        holder.tv_command = (TextView) view
                .findViewById(R.id.device_list_item_command);
        holder.tv_more = (ImageView) view
                .findViewById(R.id.device_list_item_more);
        holder.tv_recharge = view.findViewById(R.id.device_operation_recharge);
        holder.tv_device_search_customer = view.findViewById(R.id.device_search_customer);
        holder.recharge_layout = view.findViewById(R.id.device_operation_recharge_layout);
        // The action button labels are the same for every row, so they are set once when the
        // holder is created rather than on every bind.
        holder.tv_track
                .setText(LanguageUtil.getInstance().getString("common_track"));
        holder.tv_history.setText(LanguageUtil.getInstance().getString(
                "common_trace"));
        holder.tv_command.setText(LanguageUtil.getInstance().getString(
                "common_commond"));
        holder.tv_recharge.setText(LanguageUtil.getInstance().getString("common_recharge"));

        return holder;
    }

    /**
     * 按比例调整图片的颜色亮度
     */
    private Bitmap getTransparentBitmap(Bitmap locationDrawable, int opacity) {
        final Bitmap bitmap = Bitmap.createBitmap(locationDrawable.getWidth(),
                locationDrawable.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // The brightness factor grows by 1/128 per step of opacity. A value of 0 gives 0.5, and 64
        // gives 1.0, which leaves the colors unchanged.
        final float alpha = (float) ((64 + opacity) / 128.0);
        // Each of the first three rows scales a single color channel by alpha and adds no offset.
        // The fourth row passes alpha through unchanged.
        final ColorMatrix graymatrix = new ColorMatrix(new float[]{alpha, 0, 0,
                0, 0, 0, alpha, 0, 0, 0, 0, 0, alpha, 0, 0, 0, 0, 0, 1, 0});

        final Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(graymatrix));
        canvas.drawBitmap(locationDrawable, 0, 0, paint);

        return bitmap;
    }

    /**
     * 获取车辆图标名称
     */
    private String getPngName(Device item) {
        // Icon paths are the icon host plus "list_" and the device's icon name, or "list_other"
        // when the name is empty. For example, icon "car" on a 1080-pixel-wide screen gives
        // ICON_HOST + "list_car_3.png".
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
        buffer.append(TextUtils.isEmpty(item.icon) ? "list_other" : "list_"
                + item.icon);
        // Screens wider than 720 pixels get the "_3" asset, and all others get the "_2" asset.
        if (GlobalData.mScreenWidth > 720) {
            buffer.append("_3.png");
        } else {
            buffer.append("_2.png");
        }
        return buffer.toString();
    }

    /*
     * 功能：获取图片灰度信息
     * @param bmpOriginal 传入的图片
     * @return 去色后的图片
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, double degreeBrightness) {

        // A null input comes straight back as null, with nothing drawn.
        if (bmpOriginal != null) {
            Paint paint = new Paint();
            int height = bmpOriginal.getHeight();
            Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(),
                    height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            ColorMatrix cm = new ColorMatrix();
            // The parameter is a saturation, not a brightness: 0 yields pure gray, and 1 keeps the
            // original colors.
            cm.setSaturation((float) degreeBrightness);// 0-1
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            c.drawBitmap(bmpOriginal, 0, 0, paint);
            return bmpGrayscale;
        }

        return bmpOriginal;

    }

    /**
     * An empty list returns at once without starting a thread.
     */
    private void getWebBitmap(final List<Device> lists) {
        if (lists.size() <= 0) {
            return;
        }
        // The downloads run off the calling thread because getBitmap fetches each icon before
        // returning it. Rows bound before an icon arrives fall back to the default drawable.
        final List<Device> devices = new ArrayList<>(lists);
        final Map<String, Bitmap> bitmaps = mBitmaps;
        new Thread(() -> {
            String filePath = null;
            List<Bitmap> mloadBitmaps = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                filePath = getPngName(devices.get(i));
                // Each result is stored under the device's IMEI, so a later download for the same
                // IMEI replaces the earlier entry.
                bitmaps.put(devices.get(i).imei, mImageHelper.getBitmap(filePath));
            }
        }).start();
    }

    /**
     * Discards the previous icons and devices, starts a new map and list, copies in the given
     * devices and downloads icons for exactly those devices.
     */
    public void setBitmaps(List<Device> lists) {
        if (this.mBitmaps != null) {
            mBitmaps.clear();
            mBitmaps = null;
        }
        if (this.mList != null) {
            mList.clear();
            mList = null;
        }
        this.mBitmaps = Collections.synchronizedMap(new HashMap<>());
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(lists);
        getWebBitmap(lists);
    }

    /**
     * Appends to the existing list and then downloads icons for the whole accumulated list again,
     * not only for the new devices.
     */
    public void addBitmaps(List<Device> lists) {
        if (this.mBitmaps == null) {
            this.mBitmaps = Collections.synchronizedMap(new HashMap<>());
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(lists);
        getWebBitmap(mList);
    }

    /**
     * Fills the shared dialog with the agent's phone and name, and shows it only if it is not
     * already on screen, so a repeated tap just updates the text.
     */
    private void showAgentDialog(String agentName, String agentPhone) {
        if (agentDialog == null) {
            agentDialog = new AgentDialog(mCtx);
        }
        agentDialog.setText(agentPhone);
        agentDialog.setAgentText(agentName);
        if (!agentDialog.isShowing()) {
            agentDialog.show();
        }
    }
}
