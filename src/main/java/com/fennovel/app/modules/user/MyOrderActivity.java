/*
 * The account's orders, opened from the me tab without extras: GetMyOrderList fills the list with
 * PhoneSmsOrderAdpt, whose detail link opens PhoneSmsOrderDetailsActivity for a row.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PhoneSmsOrder;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.recharge.adapter.PhoneSmsOrderAdpt;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity {
    @ViewInject(R.id.lv_order)
    ListView mListView;

    private PhoneSmsOrderAdpt mAdapter;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.my_order_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The adapter is set on the list before the request goes out, so a reply always has an
        // adapter to fill.
        mAdapter = new PhoneSmsOrderAdpt(this, mImageHelper);
        mListView.setAdapter(mAdapter);
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        // The order list is requested once, with the fixed arguments "1" and "100". Nothing else
        // in this activity requests it again, so the list shows only what this reply returns.
        mSProxy.Method("GetMyOrderList", "1", "100");
    }

    public void onEventMainThread(EventBusModel model) {
        // Both reply flags close the progress dialog. A non-zero code shows its RetCode message.
        // An isNullRecord reply leaves the list as it was created, without calling setData. A
        // failure flag means the request never got a reply, so the network hint is shown.
        if (model.flag.equals(C.message.getSuccessFlag("GetMyOrderList"))) {
            closeProgressDialog();
            PackageModel data = model.getData();
            if (data.code != 0) {
                showToast(RetCode.getCodeMsg(this, data.code));
            } else if (!data.isNullRecord) {
                mAdapter.setData(((PhoneSmsOrder) data.getData()).getResult());
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetMyOrderList"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
