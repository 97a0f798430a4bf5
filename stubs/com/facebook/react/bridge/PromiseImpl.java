/*
 * Stand-in for React Native's bridge.PromiseImpl: settles once, keeps the outcome for whoever holds
 * it (isSettled, isResolved, getValue, getCode, getMessage, getThrowable) and passes it to the
 * optional resolve/reject callbacks, the reject side getting a map {code, message}.
 */
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public class PromiseImpl implements Promise {
    private final @Nullable Callback mResolve;
    private final @Nullable Callback mReject;
    private boolean mSettled;
    private boolean mResolved;
    private Object mValue;
    private String mCode;
    private String mMessage;
    private Throwable mThrowable;

    public PromiseImpl(@Nullable Callback resolve, @Nullable Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public synchronized void resolve(@Nullable Object value) {
        if (mSettled) {
            return;
        }
        mSettled = true;
        mResolved = true;
        mValue = value;
        if (mResolve != null) {
            mResolve.invoke(value);
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable);
    }

    @Override
    public synchronized void reject(String code, String message, Throwable throwable) {
        if (mSettled) {
            return;
        }
        mSettled = true;
        mCode = code;
        mMessage = message;
        mThrowable = throwable;
        if (mReject != null) {
            WritableMap error = Arguments.createMap();
            error.putString("code", code);
            error.putString("message", message);
            mReject.invoke(error);
        }
    }

    public synchronized boolean isSettled() {
        return mSettled;
    }

    public synchronized boolean isResolved() {
        return mResolved;
    }

    public synchronized Object getValue() {
        return mValue;
    }

    public synchronized String getCode() {
        return mCode;
    }

    public synchronized String getMessage() {
        return mMessage;
    }

    public synchronized Throwable getThrowable() {
        return mThrowable;
    }
}
