package com.fennovel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The first start's guide with the privacy agreement. Accepting records the consent that
 * MainApplication checks before it sets up the app's SDKs, sets them up for this run and goes on
 * to sign-in; declining leaves the app.
 */
@ContentView(R.layout.activity_guide_v2)
public class GuideV2Activity extends BaseActivity {

    @ViewInject(R.id.guide_agreement)
    private TextView mAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAgreement.setText(mLanguageUtil.getString("guide_privacy_agreement"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("guide_title"));
    }

    @OnClick({R.id.guide_agree, R.id.guide_disagree})
    public void onClick(View v) {
        if (v.getId() == R.id.guide_agree) {
            SharedPre sp = SharedPre.getInstance(getApplicationContext());
            sp.saveShowXieyi(false);
            sp.saveJustInstall(false);
            MainApplication.getInstance().initMainAppProcess();
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
