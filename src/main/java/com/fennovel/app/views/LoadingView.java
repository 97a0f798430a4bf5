/*
 * Stands over a list or map while its data loads: a spinner, a network error (tap to retry) or a
 * no-result message. Its first child is the panel holding them.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * The inflated layout is attached to this view, and show() treats child 0 as the panel that takes
 * taps.
 */
public class LoadingView extends FrameLayout {

    public interface onNetworkRetryListener {
        void onNetworkRetryEvent();
    }

    /**
     * Spinner, shown only in the loading state.
     */
    private final View mProgress;
    private final TextView mMessage;
    private onNetworkRetryListener mRetryListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.views_loading_view, this, true);
        mProgress = findViewById(R.id.pb_loading);
        mMessage = findViewById(R.id.tv_loading_msg);
    }

    public void setNetworkRetryListener(onNetworkRetryListener listener) {
        mRetryListener = listener;
    }

    public void showLoadingView() {
        show(true, LanguageUtil.getInstance().getString("common_loading"), false);
    }

    public void showNetworkError() {
        showNetworkError(LanguageUtil.getInstance().getString("common_network_error1"));
    }

    public void showNetworkError(String msg) {
        show(false, msg, true);
    }

    public void showNoResultData() {
        showNoResultData(LanguageUtil.getInstance().getString("common_not_data"));
    }

    public void showNoResultData(String msg) {
        show(false, msg, false);
    }

    /**
     * Each state sets all three parts (spinner, text and tap handler), so nothing from the
     * previous state lingers.
     */
    private void show(boolean loading, String msg, boolean retry) {
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setText(msg);
        // Only the network-error state gets a handler. Other states pass null, so a retry tap
        // cannot fire while loading. A retry first switches back to loading, which clears this
        // handler again, and only then calls the listener. With no listener set, the tap does
        // nothing.
        getChildAt(0).setOnClickListener(retry ? v -> {
            if (mRetryListener != null) {
                showLoadingView();
                mRetryListener.onNetworkRetryEvent();
            }
        } : null);
        // Keeps the panel clickable in every state, even with a null handler, so it consumes
        // touches instead of letting them reach the list or map below.
        getChildAt(0).setClickable(true);
    }
}
