/* Stand-in for React Native's bridge.NativeModule: a native module the instance manager makes from a package. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
