package com.fennovel.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.SystemNoticeActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * The start-up ad (position "5") that SplashActivity opens after sign-in: it shows the ad's text
 * with a skip button for three seconds, then goes on to MainActivity with the push message and
 * message type it was given, and to SystemNoticeActivity when a system notice came with it.
 */
@ContentView(R.layout.activity_ad)
public class AdActivity extends BaseActivity {

    @ViewInject(R.id.ad_content)
    private TextView mContent;

    private CountDownTimer mTimer;
    private boolean mLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigation().setVisibility(View.GONE);
        EventBus.getDefault().register(this);
        mSProxy.Method("GetAdvertising", "5");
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

    public void onEventMainThread(EventBusModel model) {
        if (C.message.getSuccessFlag("GetAdvertising").equals(model.flag) && model.getCode() == 0) {
            Object data = model.getData().getData();
            mContent.setText(data == null ? "" : String.valueOf(data));
        }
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
