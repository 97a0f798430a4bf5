/* Stand-in for React Native's common.LifecycleState: the host lifecycle the instance manager tracks. */
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
