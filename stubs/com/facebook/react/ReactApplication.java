/* Stand-in for React Native's ReactApplication (an engine, not rebuilt): the Application that owns the ReactNativeHost. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
