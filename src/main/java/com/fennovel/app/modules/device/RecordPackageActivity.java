/*
 * Shows a device's recording-package balance and lets the user buy more minutes through WeChat Pay
 * or Alipay. On creation it sends QueryRecordDiscount for the IMEI from the intent.
 * onEventMainThread receives the reply, stores the bean and builds the header and package list in
 * initView. A package's recharge button opens a bottom popup whose pay button sends
 * CreateRecordBagOrder, and that reply starts either the Alipay SDK on a worker thread or the
 * WeChat API. Both payment paths end in payOk, which closes the popup and re-queries the balance
 * so the screen is rebuilt.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PayResult;
import com.fennovel.app.entitys.RecordDiscountBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.RecordPackageListAdapter;
import com.fennovel.app.modules.rai.WXPayBean;
import com.fennovel.app.utils.PopWindowUtil;
import com.fennovel.app.utils.ThreadUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

@ContentView(R.layout.activity_record_package)
@SuppressLint("NonConstantResourceId")
public class RecordPackageActivity extends BaseActivity implements View.OnClickListener, RecordPackageListAdapter.BtnRecharge {

    @ViewInject(R.id.pb_left_time)
    ProgressBar pbLeftTime;
    @ViewInject(R.id.tv_left_time)
    TextView tvLeftTime;
    @ViewInject(R.id.tv_device_name)
    TextView tvDeviceName;
    @ViewInject(R.id.tv_imei)
    TextView tvImei;
    @ViewInject(R.id.rv_list)
    RecyclerView rvList;
    @ViewInject(R.id.tv_check_detail)
    TextView tvCheckDetail;

    /**
     * Device IMEI read from the launching intent; sent with both the balance query and the order
     * request.
     */
    private String imei;
    RecordPackageListAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Channel last chosen in the popup; overwritten on every pay tap before the order is sent.
     */
    private String payType = "WECHAT";
    /**
     * Message what code that marks Alipay results posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Latest successful QueryRecordDiscount result; btnRecharge and the detail screen read it, so
     * both assume the query has already succeeded.
     */
    private RecordDiscountBean recordDiscountBean;
    private IWXAPI api;

    @SuppressLint("SetTextI18n")
    private void initView(RecordDiscountBean data) {
        // When the reply carried no data, the views are left as laid out.
        if (data == null) return;
        tvDeviceName.setText(data.getDeviceName());
        tvImei.setText("IMEI：" + data.getImei());
        tvLeftTime.setText("剩余" + data.getRemainTimeSum() + "分钟");
        // Percentage of minutes left, from the two strings parsed as floats: 30 remaining of 120
        // total gives 30/120*100 = 25. A non-numeric string throws NumberFormatException, and a
        // total of 0 makes the float division non-finite before the int cast.
        pbLeftTime.setProgress((int) ((Float.parseFloat(data.getRemainTimeSum()) / Float.parseFloat(data.getTotalTimeSum()) * 100)));
        // A new adapter is built for every query reply, so after payOk the list shows the
        // refreshed packages.
        adapter = new RecordPackageListAdapter(this, data.getRecordList());
        adapter.setBtnRecharge(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(adapter);
        tvCheckDetail.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only the status code decides which toast and follow-up run.
                    resultCodeAliPay(resultStatus);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Common end of both payment paths: it hides the purchase popup and reissues the balance
     * query, whose reply rebuilds the screen through initView. It relies on btnRecharge having
     * created popupWindow.
     */
    private void payOk() {
        popupWindow.dismiss();
        showProgressDialog("加载中");
        mSProxy.Method("QueryRecordDiscount", imei);
    }

    private void resultCodeAliPay(String resultStatus) {
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            showToast(mLanguageUtil.getString("mine_pay_success"));
            // The refresh runs two seconds after the success toast with a spinner shown meanwhile;
            // the delayed callback closes that spinner before payOk opens its own.
            showProgressDialog("支付中...");
            ThreadUtils.runOnUiThreadDelayed(() -> {
                closeProgressDialog();
                payOk();
            }, 2000);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 该笔订单因为支付结果未知，请稍后查询支付结果
            showToast(mLanguageUtil.getString("mine_pay_sure"));
        } else {
            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            showToast(mLanguageUtil.getString("mine_pay_fail"));
        }
    }


    /**
     * Handles an order reply containing "alipay": the SDK extracts order info from it, and only a
     * non-empty result starts payment; otherwise nothing is shown to the user.
     */
    private void sendAliPay(String s) {
        PayTask aliPay = new PayTask(this);
        String h5Url = aliPay.fetchOrderInfoFromH5PayUrl(s);
        if (!TextUtils.isEmpty(h5Url)) {
            startAlipay(aliPay, h5Url);
        }
    }

    /**
     * Handles any other order reply, parsed as WXPayBean JSON. The installed-app check comes
     * first, then an empty payload is rejected before parsing. The outcome returns later as a type
     * 2 EventBus event.
     */
    private void sendWXPayReq(String s) {
        if (!api.isWXAppInstalled()) {
            showToast("未检测到手机微信客户端，无法调用微信支付！");
            return;
        }
        if (TextUtils.isEmpty(s)) {
            showToast("支付失败，请重试！");
            return;
        }

        WXPayBean wxPayBean = new Gson().fromJson(s, new TypeToken<WXPayBean>() {
        }.getType());
        // api must already be registered, which onCreate does.
        api.sendReq(wxPayBean.getWXPayReq());
    }

    private void startAlipay(PayTask aliPay, String h5Url) {
        Runnable payRunnable = () -> {
            /**
             * 返回的支付结果<br/>
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             * @param orderInfo orderInfo 获取订单支付信息的字符串
             * @param isShowPayLoading 是否显示H5支付页面的loading框
             * @return 包含支付结果信息的Map
             */
            Map<String, String> result = aliPay.payV2(h5Url, true);
            result.toString();
            // payV2 blocks until the user finishes in Alipay, hence the worker thread; the result
            // map is wrapped in a message so resultCodeAliPay runs back on the UI thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            //将信息发送到主类中进行处理
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void btnRecharge(int position) {
        // position indexes the same list the adapter was built from, so the tapped row and
        // recordBean match.
        RecordDiscountBean.RecordBean recordBean = recordDiscountBean.getRecordList().get(position);
        View populayout = LayoutInflater.from(this).inflate(R.layout.dialog_record_package_recharge, null);
        TextView tvProductName = populayout.findViewById(R.id.tv_product_name);
        TextView tvImei1 = populayout.findViewById(R.id.tv_imei);
        TextView tvRecharge = populayout.findViewById(R.id.tv_recharge);
        CheckBox cbWechat = populayout.findViewById(R.id.cb_wechat);
        CheckBox cbZhifubao = populayout.findViewById(R.id.cb_zhifubao);
        ImageView ivClose = populayout.findViewById(R.id.iv_close);

        tvProductName.setText(recordBean.getProductName());
        tvImei1.setText(recordDiscountBean.getImei() + " (" + recordDiscountBean.getDeviceName() + ")");
        tvRecharge.setText("需支付：¥" + recordBean.getPayMoney());

        ivClose.setOnClickListener(v -> popupWindow.dismiss());
        tvRecharge.setOnClickListener(v -> {
            // Any state other than WeChat checked sends ALIPAY, including when both boxes are
            // cleared.
            if (!cbWechat.isChecked()) {
                payType = "ALIPAY";
            } else {
                payType = "WECHAT";
            }
            showProgressDialog("加载中");
            // The reply to this request is dispatched by payload content in onEventMainThread.
            mSProxy.Method("CreateRecordBagOrder", recordBean.getNum(), payType, recordBean.getPayMoney(), imei, "example.sim.aczxapp");
        });

        // The boxes exclude each other only when checking: ticking one clears the other, but
        // unticking leaves both unchecked.
        cbWechat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) cbZhifubao.setChecked(false);
        });
        cbZhifubao.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) cbWechat.setChecked(false);
        });

        // 点击背景区域关闭弹窗
        View view = populayout.findViewById(R.id.view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // A fresh full-screen popup replaces the field on every tap; payOk and the close handlers
        // dismiss whichever one is current.
        popupWindow = new PopupWindow(populayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow可聚焦
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //使用半透明色作为PopupWindow背景
        ColorDrawable cd = new ColorDrawable(0x57181E28);
        popupWindow.setBackgroundDrawable(cd);
        // 允许弹窗超出屏幕边界
        popupWindow.setClippingEnabled(false);
        // 显示在界面上
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, PopWindowUtil.getNavigationBarHeight(this));


    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle("录音包");
    }

    @Override
    public void onClick(View v) {
        // Only tvCheckDetail registers this listener; it opens the detail screen with the IMEI and
        // the whole query result as a Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("imei", imei);
        bundle.putSerializable("recordbean", recordDiscountBean);
        startActivity(RecordPackageDetailActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request so its reply is delivered; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Throws if the intent carries no extras.
        imei = getIntent().getExtras().getString("imei");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        showProgressDialog("加载中");
        mSProxy.Method("QueryRecordDiscount", imei);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 消息处理中心
     */
    public void onEventMainThread(EventBusModel em) {

        // The three blocks below are independent checks on one event. QueryRecordDiscount flags
        // match case-insensitively, the order flags exactly.
        if (em.flag.equalsIgnoreCase(C.message.getSuccessFlag("QueryRecordDiscount"))) {
            closeProgressDialog();
            // A non-zero code only closes the spinner and leaves the screen unchanged.
            if (em.getData().code == 0) {
                recordDiscountBean = (RecordDiscountBean) em.getData().getData();
                initView(recordDiscountBean);
            }

        } else if (em.flag.equalsIgnoreCase(C.message.getFailureFlag("QueryRecordDiscount"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if (em.flag.equals(C.message.getSuccessFlag("CreateRecordBagOrder"))) {
            closeProgressDialog();
            PackageModel packageModel = em.getData();
            if (packageModel != null && packageModel.code == 0) {
                // The payload's string form picks the channel: text containing "alipay" goes to
                // Alipay, anything else is parsed as WeChat parameters, whatever payType was
                // chosen.
                if (String.valueOf(packageModel.getData()).contains("alipay")) {
                    sendAliPay(String.valueOf(packageModel.getData()));
                } else {
                    sendWXPayReq(String.valueOf(packageModel.getData()));
                }
            } else {
                showToast(packageModel.msg);
            }
        } else if (em.flag.equals(C.message.getFailureFlag("CreateRecordBagOrder"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("common_network_error1"));
        }

        // WeChat's result arrives as its own event. Only a matching flag and caller with data "0"
        // triggers the refresh; any other result is ignored without a message.
        if (em.type == 2) {
            if (em.flag.equals("com.fennovel.app.wx")
                    && em.caller.equals("com.fennovel.app.wx")
                    && "0".equals(em.data.toString())) {
                payOk();
            }
        }
    }
}
