/*
 * Wraps each screen's layout in a vertical root with the shared navigation bar on top, injects
 * views, and fills the bar once the screen's fields are bound. setContentView can run before
 * onCreate's injection, during it (xUtils sets a @ContentView layout while injecting) or after it.
 * mContentSet and mCreated decide whether onCreate or setContentView calls initNavigationBar, so
 * it runs only after injection. Subclasses override initNavigationBar and msgManagement. onDestroy
 * drops pending messages and the dialog, so nothing queued runs against a finished screen.
 */
package com.fennovel.app.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.NavigationBar;
import com.fennovel.app.views.WaitProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of the app's screens: the navigation bar above the content (filled in by
 * initNavigationBar), xUtils injection of a @ContentView layout and its views, the server proxy,
 * the UI texts, toasts, a progress dialog, internal messages (sendMsg, handled in msgManagement on
 * the main thread) and startActivity by class.
 */
public class BaseActivity extends RxAppCompatActivity {

    /**
     * The screen itself as an Activity, for subclasses and their listeners; set in onCreate.
     */
    protected Activity activity;
    protected ServiceProcessProxy mSProxy = ServiceProcessProxy.getInstance();
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    protected NavigationBar mNavigation;
    protected WaitProgressDialog mProgressDialog;
    protected ImageHelper mImageHelper;
    /**
     * Read on every touch, so a screen can switch the edge swipe off at any time.
     */
    private boolean mSwipeBackEnable = true;
    private boolean mContentSet;
    private boolean mCreated;
    /**
     * x of the last ACTION_DOWN that landed within 24dp of the left edge, or -1 when the press
     * started elsewhere.
     */
    private float mSwipeDownX = -1;

    /**
     * Bound to the main looper, so msgManagement runs on the UI thread from whatever thread
     * sendMsg is called.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            msgManagement(msg.what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mImageHelper = new ImageHelper(this);
        // A screen that set its layout itself before this point gets its views injected here.
        if (getClass().getAnnotation(ContentView.class) != null || mContentSet) {
            ViewUtils.inject(this);
            initNavigationBar();
        }
        // From here on, each later setContentView fills the bar itself.
        mCreated = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent drops the layout file's root layout params;
        // setContentView(View) gives the view its own.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getNavigation());
        // Height 0 with weight 1 makes the content take all the height left below the bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        mContentSet = true;
        // Before and during injection the screen's fields are not bound yet: onCreate calls it then.
        if (mCreated) initNavigationBar();
    }

    /** Turns the swipe from the left edge that closes the screen on or off. */
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackEnable) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // For example, at density 3 the edge zone is 72px: a press at x=40 is kept as 40,
                // one at x=100 gives -1.
                mSwipeDownX = ev.getX() < dip2px(24) ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && mSwipeDownX >= 0
                    && ev.getX() - mSwipeDownX > getResources().getDisplayMetrics().widthPixels / 3f) {
                mSwipeDownX = -1;
                onBackPressed();
                // The UP is consumed, so the views below never see it as a tap.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Gives a placeholder view the status bar's height, for screens drawn behind the status bar. */
    public void setStatusBarView(View view) {
        setStatusBarView(this, view);
    }

    static void setStatusBarView(Activity activity, View view) {
        if (view == null) {
            return;
        }
        // The system's status bar height dimension; a height of 0 is used when the platform has
        // none.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setLayoutParams(params);
    }

    public int dip2px(float dp) {
        // Rounds to the nearest pixel: 25dp at density 1.5 is 37.5, plus 0.5 gives 38.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public NavigationBar getNavigation() {
        if (mNavigation == null) {
            mNavigation = new NavigationBar(this);
            // The bar's back arrow behaves like the system back key and the edge swipe.
            mNavigation.setOnBackClickListener(v -> onBackPressed());
        }
        return mNavigation;
    }

    public void initNavigationBar() {
    }

    protected void msgManagement(int what) {
    }

    public void sendMsg(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMsg(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Any earlier dialog is dismissed first, so at most one is shown and referenced.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, message, cancelable);
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null, -1);
    }

    public void startActivity(Class<?> cls, int requestCode) {
        startActivity(cls, null, requestCode);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, bundle, -1);
    }

    /** A negative request code starts the screen without waiting for a result. */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, delayed ones too, so msgManagement never
        // runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        closeProgressDialog();
        super.onDestroy();
    }
}
