/*
 * Base activity for screens that host React Native. It forwards activity-result, back-press,
 * new-intent, pause, resume and destroy events to mReactInstanceManager whenever a subclass has
 * set it. It also announces pause, resume, destroy and activity results through JMEventBus, and
 * registers itself with the default EventBus in onCreate.
 */
package com.fennovel.jmsmartappletengine.engine;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.eventbus.JMEventBus;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class JMEBaseActivity extends RxAppCompatActivity implements DefaultHardwareBackBtnHandler {

    private ReactRootView mReactRootView;
    protected ReactInstanceManager mReactInstanceManager;

    /**
     * React Native calls this when JS leaves a back press unhandled; it goes straight to the
     * normal activity behaviour, skipping the override below.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }

        // Posted after React has seen the result, whether or not a React instance exists, so
        // engine listeners always get it.
        JMEventBus.getInstance().postResultEventBus(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // With React present, the press goes to JS first and returns through
        // invokeDefaultOnBackPressed if JS does not handle it.
        if(mReactInstanceManager!=null){
            mReactInstanceManager.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMEventBus.getInstance().postLiftEventBus(Constant.EVENT_TAG_DESTROY,"");

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }

        if(mReactRootView!=null){
            mReactRootView.unmountReactApplication();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        JMEventBus.getInstance().postLiftEventBus(Constant.EVENT_TAG_PAUSE,"");

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMEventBus.getInstance().postLiftEventBus(Constant.EVENT_TAG_RESUME,"");

        if (mReactInstanceManager != null) {
            // Passing this as the back handler is what lets React call invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }
}
