/*
 * Gives each fragment the helpers the screens have, built around the fragment's own view rather
 * than the activity's content. The bar is created once and lives as long as the fragment:
 * onViewCreated puts it at the top of a vertical LinearLayout view, and onDestroyView takes it out
 * again, so a recreated view can take it back. Views are injected before initNavigationBar runs.
 * onDestroy, which comes after any view recreation, ends the registered tasks, the pending
 * messages and the dialog.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.fennovel.app.MainActivity;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.utils.ThreadUtils;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.NavigationBar;
import com.fennovel.app.views.WaitProgressDialog;
import com.lidroid.xutils.ViewUtils;

/**
 * Base of the app's fragments (MainActivity's tabs and the fragments screens host): the server
 * proxy, the UI texts, a navigation bar put at the top of a vertical root layout (filled in by
 * initNavigationBar), toasts, a progress dialog, internal messages (sendMsg, handled in
 * msgManagement) and the key events MainActivity hands to the top fragment.
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected Context mContext;
    protected ServiceProcessProxy mSProxy = ServiceProcessProxy.getInstance();
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    protected NavigationBar mNavigation;
    protected WaitProgressDialog mProgressDialog;
    /**
     * Filled by addAutoDestroyTask and cancelled together in onDestroy.
     */
    private final List<ThreadUtils.Task<?>> mAutoDestroyTasks = new ArrayList<>();

    /**
     * Main looper, so msgManagement always runs on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            msgManagement(msg.what);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection comes before the bar work so initNavigationBar can use the bound views.
        ViewUtils.inject(this, view);
        NavigationBar bar = getNavigation();
        // Views of other layouts get no bar shown, though initNavigationBar still runs. The parent
        // check stops the same bar being added twice.
        if (view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.VERTICAL
                && bar.getParent() == null) {
            ((LinearLayout) view).addView(bar, 0);
        }
        // getActivity() is read at click time, when the fragment is attached.
        bar.setOnBackClickListener(v -> getActivity().onBackPressed());
        initNavigationBar();
    }

    public NavigationBar getNavigation() {
        if (mNavigation == null) {
            mNavigation = new NavigationBar(getActivity());
        }
        return mNavigation;
    }

    public void initNavigationBar() {
    }

    public View findViewById(int id) {
        // Null before the view is created and after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    public View getLayout(int layoutId) {
        // No parent, so the layout's root params are dropped.
        return LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    public void setStatusBarView(View view) {
        BaseActivity.setStatusBarView(getActivity(), view);
    }

    /** Keeps the task so that it is cancelled when the fragment is destroyed. */
    public <T> ThreadUtils.Task<T> addAutoDestroyTask(ThreadUtils.Task<T> task) {
        mAutoDestroyTasks.add(task);
        return task;
    }

    /**
     * Posts to any given handler; a null handler is ignored.
     */
    public void sendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public MainActivity getMainActivity() {
        // Valid only while the host is MainActivity; any other host makes the cast throw.
        return (MainActivity) getActivity();
    }

    /**
     * Returning true reports the key as handled; by default none is.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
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
        ToastUtil.showToast(getActivity(), msg);
    }

    public void showToast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }

    public void showProgressDialog(String message) {
        // Dismisses any earlier dialog so only one is kept; this one is always cancelable.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), message, true);
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, bundle, -1);
    }

    public void startActivity(Class<?> cls, int requestCode) {
        startActivity(cls, null, requestCode);
    }

    /** A negative request code starts the screen without waiting for a result. */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        android.content.Intent intent = new android.content.Intent(getActivity(), cls);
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
    public void onDestroyView() {
        // Removes the bar from the dying view so the same bar can be added to the next one.
        if (mNavigation != null && mNavigation.getParent() instanceof ViewGroup) {
            ((ViewGroup) mNavigation.getParent()).removeView(mNavigation);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        // Cancels every registered task, finished or not, so no result reaches a destroyed
        // fragment.
        for (ThreadUtils.Task<?> task : mAutoDestroyTasks) {
            task.cancel();
        }
        closeProgressDialog();
        super.onDestroy();
    }
}
