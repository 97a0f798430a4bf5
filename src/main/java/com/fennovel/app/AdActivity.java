package com.fennovel.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.SystemNoticeActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The start-up ad (position "5") that SplashActivity opens after sign-in when the server has one:
 * the ad area with a skip button for three seconds, then MainActivity with the push message and
 * message type it was given, and SystemNoticeActivity when a system notice came with it.
 */
@ContentView(R.layout.activity_ad)
public class AdActivity extends BaseActivity {

    private CountDownTimer mTimer;
    private boolean mLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigation().setVisibility(View.GONE);
        mTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                toMain();
            }
        }.start();
    }

    @OnClick({R.id.ad_skip})
    public void onClick(View v) {
        toMain();
    }

    private void toMain() {
        if (mLeft) {
            return;
        }
        mLeft = true;
        Intent intent = new Intent(this, MainActivity.class);
        Object notify = getIntent().getSerializableExtra("nofitymsg");
        if (notify != null) {
            intent.putExtra("msg_click", true);
            intent.putExtra("msg_model", (java.io.Serializable) notify);
        }
        intent.putExtra("msgType", getIntent().getIntExtra("msgType", 0));
        startActivity(intent);
        String notice = getIntent().getStringExtra("systemMsg");
        if (notice != null && !notice.isEmpty()) {
            startActivity(new Intent(this, SystemNoticeActivity.class).putExtra("top_title", notice));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
