/*
 * Shows a device's smart-service validity and lets the user open the payment flow for it. The IMEI
 * and record flag come from the intent in onCreate. Every onResume re-sends WhatIsSmart, and the
 * reply handled in onEventMainThread fills the header through initView. The recharge button opens
 * WebViewActivityV2 with a pay route serialized as JSON. On a test host a dialog first offers
 * normal or local direct-call mode, which differ only in the isLocalRnTest extra.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.WhatIsSmartBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.CommonDialog;
import com.fennovel.jmsmartappletengine.entrance.RouterData;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_smart_service_introduction)
@SuppressLint("NonConstantResourceId")
public class SmartServiceIntroductionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_device_name)
    TextView tvTitle;
    @ViewInject(R.id.tv_imei)
    TextView tvImei;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.tv_smart_service_contain_what)
    TextView tvSmartServiceContainWhat;
    @ViewInject(R.id.btn_recharge)
    Button btnRecharge;

    /**
     * Sent with WhatIsSmart and passed to the pay screen under the encoding key.
     */
    private String imei;
    private String recordFlag;
    /**
     * Latest successful WhatIsSmart result; initView reads it and runs only after such a reply.
     */
    private WhatIsSmartBean isSmartBean;

    private void getIntentData() {
        // Both values come from the launching intent's extras bundle, which must exist.
        imei = getIntent().getExtras().getString("imei");
        recordFlag = getIntent().getExtras().getString("recordFlag");
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // The listener is attached only after data arrives, so the button does nothing before the
        // first successful reply.
        btnRecharge.setOnClickListener(this);
        tvImei.setText("IMEI：" + isSmartBean.getImei());
        tvTitle.setText(isSmartBean.getDeviceName());
        // A lifetime value of "1" hides the recharge button and shows a lifetime label in place of
        // a date; any other value shows getSmartTime as the end date.
        if (isSmartBean.getLifeTime().equalsIgnoreCase("1")) {
            btnRecharge.setVisibility(View.GONE);
            tvTime.setText("有效期至：终身");
        } else {
            tvTime.setText("有效期至：" + isSmartBean.getSmartTime());
        }
        // recordFlag "1" selects smart_note2; any other value selects smart_note4.
        if (recordFlag.equalsIgnoreCase("1")) {
            tvSmartServiceContainWhat.setText(getString(R.string.smart_note2));
        } else {
            tvSmartServiceContainWhat.setText(getString(R.string.smart_note4));
        }
    }

    /**
     * Called right after startActivity so the fade animations apply to that transition.
     */
    public void animationFadeInAndOut() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.intelligent_service));
    }

    @Override
    public void onClick(View v) {
        // A host containing TEST_HOST gets a mode-choice dialog; any other host opens the pay
        // route directly in normal mode.
        if (Constant.API_HOST.contains(Constant.TEST_HOST)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.createDialog();
            dialog.setTextTitle("是否进入本地直调模式?（需连接电脑）");
            dialog.setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener2() {
                @Override
                public void onNegativeButtonClick(Object object) {

                    // Every branch records the same click event before navigating.
                    BuryingPointUtils.onSmartServiceEvent(SmartServiceIntroductionActivity.this.getApplicationContext(), "c_app_tqzx_dw_znfw_ljxf", "gdznfw", "ljxf");
                    Intent intent = new Intent(SmartServiceIntroductionActivity.this.getApplicationContext(), WebViewActivityV2.class);
                    RouterData.Params params = new RouterData.Params();
                    //各路由路径的请求参数存入
                    params.noticeType = "8";
                    //埋点参数存入
                    RouterData.SmartServiceParams smartServiceParams = new RouterData.SmartServiceParams();
                    smartServiceParams.clickSource = "c_app_tqzx_dw_znfw_ljxf";
                    smartServiceParams.source = "gdznfw";
                    RouterData routerData = new RouterData();
                    routerData.routerName = "pay";
                    // 路由参数存入 {"noticeType":"8",}
                    routerData.params = params;
                    routerData.smartServiceParams = smartServiceParams;

                    // The route, its notice type and the tracking source reach the web screen as
                    // one JSON string under routerData.
                    String jsonString = new Gson().toJson(routerData);
                    intent.putExtra("isLocalRnTest", false);
                    intent.putExtra("routerData", jsonString);
                    intent.putExtra("encoding", imei);

                    startActivity(intent);
                    animationFadeInAndOut();
                    // The dialog is closed once the new screen has been started.
                    dialog.closeDialog();
                }

                @Override
                public void onPositiveButtonClick(Object object) {
                    BuryingPointUtils.onSmartServiceEvent(SmartServiceIntroductionActivity.this.getApplicationContext(), "c_app_tqzx_dw_znfw_ljxf", "gdznfw", "ljxf");
                    Intent intent = new Intent(SmartServiceIntroductionActivity.this.getApplicationContext(), WebViewActivityV2.class);
                    RouterData.Params params = new RouterData.Params();
                    //各路由路径的请求参数存入
                    params.noticeType = "8";
                    //埋点参数存入
                    RouterData.SmartServiceParams smartServiceParams = new RouterData.SmartServiceParams();
                    smartServiceParams.clickSource = "c_app_tqzx_dw_znfw_ljxf";
                    smartServiceParams.source = "gdznfw";
                    RouterData routerData = new RouterData();
                    routerData.routerName = "pay";
                    // 路由参数存入 {"noticeType":"8",}
                    routerData.params = params;
                    routerData.smartServiceParams = smartServiceParams;

                    String jsonString = new Gson().toJson(routerData);
                    intent.putExtra("isLocalRnTest", true);
                    intent.putExtra("routerData", jsonString);
                    intent.putExtra("encoding", imei);

                    startActivity(intent);
                    animationFadeInAndOut();
                    dialog.closeDialog();
                }
            });
            dialog.showDialog();
        } else {
            BuryingPointUtils.onSmartServiceEvent(this.getApplicationContext(), "c_app_tqzx_dw_znfw_ljxf", "gdznfw", "ljxf");
            Intent intent = new Intent(this, WebViewActivityV2.class);
            RouterData.Params params = new RouterData.Params();
            RouterData.SmartServiceParams smartServiceParams = new RouterData.SmartServiceParams();
            smartServiceParams.clickSource = "c_app_tqzx_dw_znfw_ljxf";
            smartServiceParams.source = "gdznfw";
            //各路由路径的请求参数存入
            params.noticeType = "8";
            RouterData routerData = new RouterData();
            routerData.routerName = "pay";
            // 路由参数存入 {"noticeType":"8",}
            routerData.params = params;
            routerData.smartServiceParams = smartServiceParams;
            String jsonString = new Gson().toJson(routerData);
            intent.putExtra("isLocalRnTest", false);
            intent.putExtra("routerData", jsonString);
            intent.putExtra("encoding", imei);

            startActivity(intent);
            animationFadeInAndOut();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onResume sends the first request, so the reply is received.
        EventBus.getDefault().register(this);
        getIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBusModel em) {
        // Success with code 0 stores the bean and fills the header; a non-zero code shows the
        // message RetCode maps for it.
        if (em.flag.equalsIgnoreCase(C.message.getSuccessFlag("WhatIsSmart"))) {
            closeProgressDialog();
            PackageModel isSmartBeanModel = em.getData();
            if (isSmartBeanModel.code == 0) {
                isSmartBean = (WhatIsSmartBean) isSmartBeanModel.getData();
                initView();
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), em.getCode()));
            }
        } else if (em.flag.equals(C.message.getFailureFlag("WhatIsSmart"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query repeats on every resume, so coming back from the pay screen reloads the
        // validity date.
        showProgressDialog("加载中");
        mSProxy.Method("WhatIsSmart", imei);
    }
}
