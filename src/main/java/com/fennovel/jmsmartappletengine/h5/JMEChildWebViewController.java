/*
 * Activity that hosts a JMEWebViewController and forwards its lifecycle callbacks, toolbar clicks,
 * key presses and EventBus messages to it. It listens on the default EventBus from onCreate until
 * onDestroy. Navigation messages posted by FunUinav are routed to new-page, back, close or home
 * actions, and PostResultBean results are passed on to JavaScript. On every resume it registers
 * itself as the launcher's top activity, and it clears that entry when destroyed.
 */
package com.fennovel.jmsmartappletengine.h5;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.api.bean.PostResultBean;
import com.fennovel.jmsmartappletengine.api.media.AudioManagerUtil;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.fun.bean.PageNavigationRecvJs;
import com.fennovel.jmsmartutils.string.JMJson;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JMEChildWebViewController extends RxAppCompatActivity implements View.OnClickListener {

    RelativeLayout h5Lay;

    private JMEWebViewController h5Controller;
    private final String TAG = "JMEChildWebViewController";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        h5Controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default super call finishes this Activity, and the controller is told afterwards.
        super.onBackPressed();
        h5Controller.onBackPage();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Two plain ifs rather than else-if; the ids differ, so at most one branch runs per click.
        if (id == R.id.layoutBack || id == R.id.layoutFloatBack) {
            h5Controller.doBackFromJS();
        }
        if (id == R.id.ivExitH5 || id == R.id.ivFloatExit) {
            h5Controller.onExitJM();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the manifest lets this Activity handle configuration changes itself;
        // otherwise the Activity is recreated instead.
        h5Controller.initNavigationLayout();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jwevview);
        EventBus.getDefault().register(this);
        h5Lay = findViewById(R.id.webViewLay);
        h5Controller = new JMEWebViewController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        h5Controller.onDestroy();
        // Clears the top-activity reference set in onResume so the launcher does not keep pointing
        // at this destroyed Activity.
        if (JMEAppletLauncher.shared().getTopActivity() == this) {
            JMEAppletLauncher.shared().setTopActivity(null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed and change the volume through AudioManagerUtil. Back falls
        // through to the default handling that leads to onBackPressed. Every other key returns
        // true, so the system never sees it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManagerUtil.getInstance().lowerVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManagerUtil.getInstance().raiseVolume();
                return true;
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModel event) {
        // Every open page is subscribed; only the one in front acts on a navigation message.
        if (JMEAppletLauncher.shared().getTopActivity() != this) return;
        // The data is cast to String and parsed for every tag, though only NEW_PAGE uses the bean;
        // data that is not a String throws ClassCastException.
        PageNavigationRecvJs pageNavigationRecvJs = JMJson.jsonToBean((String) event.data, new TypeToken<PageNavigationRecvJs>() {
        });

        // Tags other than the four navigation constants are ignored.
        String tag = event.tag;
        if (Constant.NEW_PAGE.equals(tag)) {
            h5Controller.newPage(pageNavigationRecvJs);
        } else if (Constant.BACK.equals(tag)) {
            h5Controller.doBackFromJS();
        } else if (Constant.CLOSE_PAGE.equals(tag)) {
            h5Controller.doExit();
        } else if (Constant.TO_HOME.equals(tag)) {
            h5Controller.toHome();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        h5Controller.showWebLayout();

    }

    @Override
    protected void onPause() {
        super.onPause();
        h5Controller.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostResulEvent(PostResultBean event) {
        // ThreadMode.MAIN delivers this on the main thread, whatever thread posted the result.
        h5Controller.callJsMethod(event.funcName, event.isFilter, event.json);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMEAppletLauncher.shared().setTopActivity(this);
        h5Controller.onResume();
    }
}
