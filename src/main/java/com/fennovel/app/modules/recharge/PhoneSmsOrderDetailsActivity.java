/*
 * Shows the details of one phone, SMS, recording or smart-service order, which the list adapter
 * passes in as the parcelable extra "order". onCreate registers with EventBus and then calls
 * initData, which fills each row from the order bean. For order type 11, initData instead sends a
 * GetAppPlatformServiceOrderDetail request, and onEventMainThread later writes the returned text
 * into the content row. The registration is removed in onDestroy.
 */
package com.fennovel.app.modules.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PhoneSmsOrder;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.oil.view.GasOrderItemView;
import com.fennovel.app.utils.KeyboardUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 电话/短信订单详情
 */
@ContentView(R.layout.activity_phone_sms_order_detail)
public class PhoneSmsOrderDetailsActivity extends BaseActivity {

    /**
     * Rows injected through xUtils view annotations; initData and the event handler write their
     * values with setRightText.
     */
    @ViewInject(R.id.item_order_no)
    GasOrderItemView item_order_no;

    @ViewInject(R.id.item_order_content)
    GasOrderItemView item_order_content;

    @ViewInject(R.id.item_order_date)
    GasOrderItemView item_order_date;

    @ViewInject(R.id.item_order_pay_way)
    GasOrderItemView item_order_pay_way;

    @ViewInject(R.id.item_order_time)
    GasOrderItemView item_order_time;

    @ViewInject(R.id.item_order_price)
    GasOrderItemView item_order_price;

    /**
     * Order number shown in the first row; set in initData and copied by the copy icon.
     */
    private String mOrderId;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.gas_order_detail));
    }

    @OnClick({R.id.iv_copy_order_no})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_copy_order_no:
                // Copies the order number, then shows a long toast centred on screen whose text is
                // looked up under the key clip_success.
                KeyboardUtil.clip(this, mOrderId);
                Toast toast = Toast.makeText(this, mLanguageUtil.getString("clip_success"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for every posted EventBusModel<String>; only a reply
     * tagged with this class's name and the success flag of GetAppPlatformServiceOrderDetail is
     * used.
     */
    public void onEventMainThread(EventBusModel<String> message) {
        if (!message.caller.contains(PhoneSmsOrderDetailsActivity.class.getSimpleName()))
            return;
        if (message.flag.equals(C.message.getSuccessFlag("GetAppPlatformServiceOrderDetail"))) {
            PackageModel model = message.getData();
            // A non-zero code or an empty record leaves the content row as initData set it, which
            // for order type 11 is an empty string.
            if (model.code == 0 && !model.isNullRecord) {
                item_order_content.setRightText((String) model.getData());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData, so the handler is already in place when initData sends the
        // order-type-11 request.
        EventBus.getDefault().register(this);

        PhoneSmsOrder.ResultBean resultBean = getIntent().getParcelableExtra("order");
        initData(resultBean);

    }


    private void initData(PhoneSmsOrder.ResultBean resultBean) {
        mOrderId = resultBean.getOrderNo();
        int month = resultBean.getMonth();
        String content = "";
        // Types 3 and 4 get a total plus a per-month average. Types 9 and 8 get only a label and
        // the product name. Type 11 leaves content empty and requests it. Any other type also
        // shows an empty content row.
        if (resultBean.getOrderType() == 3) {
            content = "电话通知服务共" + resultBean.getProductName()
                    + getAverageOfMonth(resultBean.getProductNum(), month, "分钟");
        } else if (resultBean.getOrderType() == 4) {
            content = "短信通知服务共" + resultBean.getProductName()
                    + getAverageOfMonth(resultBean.getProductNum(), month, "条");
        } else if (resultBean.getOrderType() == 9) {
            content = "录音包套餐" + resultBean.getProductName();
            item_order_time.setVisibility(View.GONE);
        } else if (resultBean.getOrderType() == 8) {
            content = "智能服务套餐" + resultBean.getProductName();
            item_order_time.setVisibility(View.GONE);
        } else if (resultBean.getOrderType() == 11) {
            // The request is skipped when the order number is empty, so the content row then stays
            // blank.
            if (!TextUtils.isEmpty(resultBean.getOrderNo()))
                mSProxy.Method("GetAppPlatformServiceOrderDetail", resultBean.getOrderNo());

        }

        String orderDate = resultBean.getPayDate();
        String payWay = "";
        // Pay types other than 0, 1 and 2 leave the pay-way row empty.
        switch (resultBean.getPayType()) {
            case 0:
                //微信
                payWay = "微信支付";
                break;
            case 1:
                //支付宝
                payWay = "支付宝";
                break;
            case 2:
                payWay = "对公转账";
                break;
        }
        double price = resultBean.getPayMoney();
        item_order_no.setRightText(mOrderId);
        item_order_content.setRightText(content);
        item_order_date.setRightText(orderDate);
        item_order_pay_way.setRightText(payWay);
        // The double is concatenated as it is, so a payMoney of 30 shows as 30.0元.
        item_order_price.setRightText(price + "元");
        // This check runs last, so a non-zero month shows the duration row even for types 9 and 8,
        // which hid it above.
        if (month == 0) {
            item_order_time.setVisibility(View.GONE);
        } else {
            item_order_time.setVisibility(View.VISIBLE);
            item_order_time.setRightText(month + "个月");
        }
    }

    /**
     * Returns the integer average per month with the unit appended; e.g. 300 over 12 months gives
     * ，每月25分钟, and 100 over 12 truncates to 8. A zero month returns an empty string instead of
     * dividing by zero.
     */
    private String getAverageOfMonth(int number, int month, String unit) {
        if (month == 0) return "";
        int num = number / month;
        return String.format(Locale.getDefault(), "，每月%d%s", num, unit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
