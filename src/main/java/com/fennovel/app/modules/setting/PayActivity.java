/*
 * Recharges a device's SIM card, given as "simNo" with its "sim_type" (from the device screens, or
 * from a SIM message with is_msg_pay, alarmInfoType and pageLevel). The pay button sends the order
 * to Alipay on a worker thread and shows the result; only resultStatus 9000 counts as paid.
 */
package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fennovel.app.R;
import com.fennovel.app.entitys.PayResult;
import com.fennovel.app.modules.BaseActivity;

import java.util.Map;

public class PayActivity extends BaseActivity {

    private String mSimNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSimNo = getIntent().getStringExtra("simNo");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView simNo = new TextView(this);
        simNo.setText(mSimNo);
        root.addView(simNo);
        Button pay = new Button(this);
        pay.setText(R.string.pay_alipay);
        pay.setOnClickListener(v -> pay());
        root.addView(pay);
        setContentView(root);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.pay_title));
    }

    private void pay() {
        new Thread(() -> {
            Map<String, String> result = new PayTask(this).payV2("simNo=" + mSimNo, true);
            String status = new PayResult(result).getResultStatus();
            runOnUiThread(() -> {
                if (TextUtils.equals(status, "9000")) {
                    showToast(mLanguageUtil.getString("mine_pay_success"));
                    finish();
                } else if (TextUtils.equals(status, "8000")) {
                    showToast(mLanguageUtil.getString("mine_pay_sure"));
                } else {
                    showToast(mLanguageUtil.getString("mine_pay_fail"));
                }
            });
        }).start();
    }
}
