/* Stand-in for React Native's DefaultHardwareBackBtnHandler: called when a back press is left unhandled. */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
