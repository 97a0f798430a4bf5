/*
 * Runs two sharing flows around one Context. showShareWindow shows a full-screen confirmation
 * popup where the user picks a sharing duration and must tick an agreement box. The duration list
 * opens ActivityDialogInBottom with request code 2, and the index picked there comes back through
 * setSelectTiem. The confirm button only calls mShareListener.onConfirmShare; contorlShareStyle
 * then checks the box and sends the given link to the system share chooser, the host, or the
 * ShareSDK picker built by openShareWindow. All of this shares the popup, checkbox and menu
 * fields, so showShareWindow must run before setSelectTiem or contorlShareStyle.
 */
package com.fennovel.app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.R;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareHelper {

    /**
     * Source of every localized label; the platform picker matches item labels against these same
     * strings.
     */
    protected LanguageUtil mLanguageUtil;
    protected Context mContext;
    /**
     * Replaced on each showShareWindow call; dismiss, isShow and contorlShareStyle act on the
     * latest popup only.
     */
    private PopupWindow mPopupWindow;
    private CheckBox mCheckBox;
    private TextView mShareConfirm;
    /**
     * Duration labels in the order the picker shows them; setSelectTiem indexes into this list.
     */
    private ArrayList<String> meunList;
    private LinearLayout mCancleShare;
    /**
     * Text view that shows the chosen duration; it starts at the one-hour label.
     */
    private TextView mSpener;

    /**
     * Package names checked in contorlShareStyle; when the running package matches one, the system
     * share path is used instead of the ShareSDK picker.
     */
    private final String QQT_PACKAGENAME = "com.fennovel.tuqiang.qtt";
    private final String BJX_PACKAGENAME = "com.fennovel.tuqiang.beijixing";
    private final String WUKONG_PACKAGENAME = "com.fennovel.tuqiang.wukong";
    private final String PACKAGENAME_TIANYAN = "com.fennovel.tuqiang.tianyan";
    private final String PACKAGENAME_QIULONG = "com.fennovel.tuqiang.qiulong";
    private final String PACKAGENAME_ZHAOCHEBANG = "com.fennovel.tuqiang.zhaochebang";
    private final String PACKAGENAME_CHELIUZAIXIAN = "com.fennovel.tuqiang.cheliuzaixian";
    private final String PACKAGENAME_QBHCGPS = "com.fennovel.tuqiang.qbhcgps";
    private final String PACKAGENAME_ZHONGYIKANG = "com.fennovel.tuqiang.zhongyikang";
    private final String PACKAGENAME_ZHITONGBEIDOU = "com.fennovel.tuqiang.zhitongbeidou";
    private final String PACKAGENAME_CHELIANGDINGWEI = "com.fennovel.tuqiang.cheliangdingwei";

    /**
     * Only stores the context; ShareSDK is not touched until init is called.
     */
    public ShareHelper(Context context) {
        mLanguageUtil = LanguageUtil.getInstance();
        mContext = context;
    }

    /**
     * Must run before openShareWindow's platform lookups; stopSDK is its counterpart for the same
     * context.
     */
    public void init() {
        // 初始化ShareSDK
        ShareSDK.initSDK(mContext);
    }

    /**
     * Rebuilt on every openShareWindow call; the listeners below close over this field, not a
     * local, so they act on the newest dialog.
     */
    private ShareDialog shareDialog;

    /**
     * Builds a fresh ShareDialog with the QR code hidden and wires its cancel button and platform
     * items; the share itself runs in the item listener from the values captured here.
     */
    public void openShareWindow(final String shareUrl, final String shareTitle,
                                final String shareContent) {
        shareDialog = new ShareDialog(mContext);
        shareDialog.setQRcodeGone(true);
        // 取消按钮，关闭分享对话框
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Each adapter item is a map whose "ItemText" entry holds the visible label; the
                // branches below choose the action by comparing that label to localized strings.
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);

                // Common parameters for every platform: a webpage share whose title link and page
                // link are both shareUrl, with the icon resolved through Functions.getIconPath.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setUrl(shareUrl);
                sp.setTitleUrl(shareUrl);
                sp.setImagePath(Functions.getIconPath(mContext, "shareIcon.png"));
                sp.setShareType(Platform.SHARE_WEBPAGE);

                // The copy item never reaches ShareSDK; it writes title and URL straight to the
                // clipboard and shows a toast.
                if (map.get("ItemText").equals(mLanguageUtil.getString("copy"))) {// 复制链接
                    // Title and URL are joined with no separator, so a title "Trip" and a URL
                    // "h/x" give "Triph/x".
                    String text = shareTitle + shareUrl;
                    ClipboardManager cmb = (ClipboardManager) mContext
                            .getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", text);
                    cmb.setPrimaryClip(clipData);
                    ToastUtil.showToast(mContext, mLanguageUtil.getString("copy_succ"));
                } else {
                    Platform plat = null;
                    // "QQ" is matched as a literal, while the other labels are looked up through
                    // LanguageUtil, so a label text change must be made in both places.
                    if (map.get("ItemText").equals(mLanguageUtil.getString("wechat"))) {
                        plat = ShareSDK.getPlatform(Wechat.NAME);
                    } else if (map.get("ItemText").equals(mLanguageUtil.getString("friend"))) {
                        plat = ShareSDK.getPlatform(WechatMoments.NAME);
                    } else if (map.get("ItemText").equals("QQ")) {
                        plat = ShareSDK.getPlatform(QQ.NAME);
                    } else if (map.get("ItemText").equals(mLanguageUtil.getString("qzone"))) {
                        plat = ShareSDK.getPlatform(QZone.NAME);
                    } else if (map.get("ItemText").equals(mLanguageUtil.getString("weibo"))) {
                        plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                        // For Weibo the body text is replaced with title plus URL, overriding the
                        // shareContent set above.
                        sp.setText(shareTitle + shareUrl);
                    }
                    // Every callback is forwarded to mPlatformActionListener, so
                    // setSharePlatformActionListener must be called before a share reports back.
                    plat.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            mPlatformActionListener.onError(platform, action, throwable);
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            mPlatformActionListener.onComplete(platform, action, res);
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            mPlatformActionListener.onCancel(platform, action);
                        }
                    });
                    plat.share(sp); // 执行分享

                }
                // Both the picker dialog and the confirmation popup are closed after any item,
                // copy included.
                shareDialog.dismiss();
                dismiss();

            }

        });
    }


    /**
     * Builds the confirmation popup from scratch on each call and shows it at the bottom of the
     * given anchor view. Any exception is caught and printed, so a failure leaves no popup shown
     * and the fields partly set. type 3 only changes which analytics events are sent.
     */
    @SuppressLint("NewApi")
    public void showShareWindow(final HomeFragment homeFragment, View view, final int type) {
        try {
            View mPopWindowView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_confirm, null);
            TextView shareTime = (TextView) mPopWindowView.findViewById(R.id.tv_share_time);
            shareTime.setText(mLanguageUtil.getString("common_share_time_text"));
            mPopupWindow = new PopupWindow(mPopWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mCheckBox = (CheckBox) mPopWindowView.findViewById(R.id.checkbox);
            mCheckBox.setText(mLanguageUtil.getString("device_share_protocol_text_left"));
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView userAgreement = (TextView) mPopWindowView.findViewById(R.id.id_xieyi);
            TextView proAgreement = (TextView) mPopWindowView.findViewById(R.id.privacy_agreement);
            TextView tv_gentle = (TextView) mPopWindowView.findViewById(R.id.gentle);
            mShareConfirm = (TextView) mPopWindowView.findViewById(R.id.share_confirm);
            mShareConfirm.setText(mLanguageUtil.getString("comfirm_share"));
            mCancleShare = (LinearLayout) mPopWindowView.findViewById(R.id.ll_share);
            mSpener = (TextView) mPopWindowView.findViewById(R.id.sp_time);
            mSpener.setText(mLanguageUtil.getString("one_hour"));
            // Index order matters: setSelectTiem maps a returned position straight into this list,
            // so 0 is one hour and 5 is one month.
            meunList = new ArrayList<>();
            meunList.add(mLanguageUtil.getString("one_hour"));
            meunList.add(mLanguageUtil.getString("three_hour"));
            meunList.add(mLanguageUtil.getString("six_hour"));
            meunList.add(mLanguageUtil.getString("twelve_hour"));
            meunList.add(mLanguageUtil.getString("common_one_day"));
            meunList.add(mLanguageUtil.getString("common_one_month"));
            // The arrow and the duration text open the same picker; the two handlers repeat the
            // same steps.
            mPopWindowView.findViewById(R.id.spinner_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 3) {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_zz_gxsj");
                    } else {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_xcfxtk_fxsj");
                    }
                    Intent spinner = new Intent(mContext, ActivityDialogInBottom.class);
                    spinner.putStringArrayListExtra("menulist", meunList);
                    // From MainActivity the picker is started through the fragment so the result
                    // with request code 2 reaches the fragment; any other context must be an
                    // Activity or the cast fails.
                    if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                        homeFragment.startActivityForResult(spinner, 2);
                    } else {
                        ((Activity) mContext).startActivityForResult(spinner, 2);
                    }
                }
            });
            mSpener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 3) {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_zz_gxsj");
                    } else {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_xcfxtk_fxsj");
                    }
                    Intent spinner = new Intent(mContext, ActivityDialogInBottom.class);
                    spinner.putStringArrayListExtra("menulist", meunList);
                    if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                        homeFragment.startActivityForResult(spinner, 2);
                    } else {
                        ((Activity) mContext).startActivityForResult(spinner, 2);
                    }
                }
            });
            // The checkbox only restyles the confirm button and never disables it; the agreement
            // is enforced later in contorlShareStyle.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @SuppressWarnings("deprecation")
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Drawable drawable;
                    if (isChecked) {
                        drawable = mContext.getResources()
                                .getDrawable(R.drawable.device_share_agree_shape_clickble);
                        mShareConfirm.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.common_white));
                    } else {
                        drawable = mContext.getResources()
                                .getDrawable(R.drawable.device_share_agree_shape_unclicke);
                        mShareConfirm.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.common_item_gray_text));
                    }
                    mShareConfirm.setBackground(drawable);
                }
            });

            mCancleShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_xcfxym_fhan");
                    mPopupWindow.dismiss();
                }
            });

            // Confirming only logs an event and notifies mShareListener, which must already be
            // set; the share itself starts when contorlShareStyle is called.
            mShareConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 3) {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_zz_qrfxan");
                    } else {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_xcfxtk_qrfxan");
                    }
                    mShareListener.onConfirmShare();
                }
            });
            // Agreement links are built on Constant.API_HOST and cover the whole label text.
            String sStrUserAgreement = Constant.API_HOST + "api/share?ver=2&method=traceAgreement";
            SpannableString sString = new SpannableString(mContext.getString(R.string.users_agreement));
            sString.setSpan(new URLSpanNoUnderline(sStrUserAgreement), 0, sString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link colour is set over the full length of the text.
            sString.setSpan(new ForegroundColorSpan(0xff3e99ff), 0,
                    sString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            userAgreement.setText(sString);
            // LinkMovementMethod is needed or taps on the URL span would not open the link.
            userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            //隐私协议
            String sStrProAgreement = Constant.API_HOST + "api/share?ver=2&method=userConceal&edition=5";
            SpannableString sProString = new SpannableString(mContext.getString(R.string.privacy_agreement));
            sProString.setSpan(new URLSpanNoUnderline(sStrProAgreement), 0, sProString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sProString.setSpan(new ForegroundColorSpan(0xff3e99ff), 0,
                    sProString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            proAgreement.setText(sProString);
            proAgreement.setMovementMethod(LinkMovementMethod.getInstance());

            // For this one package the privacy link and the text view next to it are hidden,
            // leaving only the user agreement.
            if (mContext.getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.ecar")) {
                proAgreement.setVisibility(View.GONE);
                tv_gentle.setVisibility(View.GONE);
            }

            // Outside touches work together with the background drawable set next; 0x888888 has a
            // zero alpha byte, so the backdrop is fully transparent.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x888888));
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no popup was ever built or it is already hidden.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }


    /**
     * Host callbacks: onConfirmShare comes from the confirm button, and onSystemShare from
     * contorlShareStyle when the context is MainActivity on the system share path.
     */
    public interface ShareConfirmListener {

        void onConfirmShare();

        void onSystemShare();

    }

    /**
     * Called with no null check, so it must be set before the confirm button or contorlShareStyle
     * can run.
     */
    protected ShareConfirmListener mShareListener;

    public void setShareConfirmListener(ShareConfirmListener listener) {
        mShareListener = listener;
    }

    /**
     * Receives the forwarded ShareSDK results from openShareWindow.
     */
    protected SharePlatformActionListener mPlatformActionListener;

    public void setSharePlatformActionListener(SharePlatformActionListener listener) {
        mPlatformActionListener = listener;
    }

    public interface SharePlatformActionListener {
        void onError(Platform platform, int action, Throwable throwable);

        void onComplete(Platform platform, int action, HashMap<String, Object> res);

        void onCancel(Platform platform, int action);
    }

    /**
     * Expects an index returned by the duration picker; it needs showShareWindow to have run, and
     * an index outside 0–5 makes the list lookup throw.
     */
    public void setSelectTiem(int position) {
        mSpener.setText(meunList.get(position));
    }

    /**
     * Ends the ShareSDK session started by init on the same context.
     */
    public void stopSDK() {
        // 结束分享sdk
        ShareSDK.stopSDK(mContext);
    }

    /**
     * Without the agreement ticked, only a toast is shown and the popup stays open. Otherwise the
     * popup closes and the route depends on the map type and the package name. With no match, for
     * example MAP_TYPE "google" in an unlisted package, the system chooser is used when the
     * context is not MainActivity.
     */
    public void contorlShareStyle(String text) {
        if (mCheckBox.isChecked()) {
            mPopupWindow.dismiss();
            // True when MAP_TYPE is "google" in any case, or when the running package is one of
            // the listed names.
            boolean isInternal = Constant.MAP_TYPE.equalsIgnoreCase("google") || QQT_PACKAGENAME.equals(mContext.getPackageName()) ||
                    BJX_PACKAGENAME.equals(mContext.getPackageName()) || WUKONG_PACKAGENAME.equals(mContext.getPackageName()) || PACKAGENAME_QIULONG.equals(mContext.getPackageName()) ||
                    PACKAGENAME_TIANYAN.equals(mContext.getPackageName()) || PACKAGENAME_CHELIUZAIXIAN.equals(mContext.getPackageName()) || PACKAGENAME_QBHCGPS.equals(mContext.getPackageName())
                    || PACKAGENAME_ZHONGYIKANG.equals(mContext.getPackageName()) || PACKAGENAME_ZHITONGBEIDOU.equals(mContext.getPackageName())
                    || PACKAGENAME_ZHAOCHEBANG.equals(mContext.getPackageName()) || PACKAGENAME_CHELIANGDINGWEI.equals(mContext.getPackageName());
            if (isInternal) {
                // MainActivity handles the system share itself through onSystemShare; other
                // contexts build the chooser here.
                if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                    mShareListener.onSystemShare();
                } else {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
                    // The shared text is the localized prefix directly followed by the given text,
                    // with no separator.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + text);
                    // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when mContext is not an
                    // Activity.
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(Intent.createChooser(sharingIntent, mLanguageUtil.getString("my_share")));
                }
            } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                // In this branch the given text is used as the page URL, with fixed localized
                // title and content; when MAP_TYPE is neither the system-share case nor "baidu",
                // the popup just closes and nothing is shared.
                openShareWindow(text, mLanguageUtil.getString("my_position"), mLanguageUtil.getString("point_me_my_position"));
            }
        } else {
            ToastUtil.showToast(mContext, mLanguageUtil.getString("agree_agreement"));
        }
    }
}
