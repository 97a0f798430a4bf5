/* Stand-in for the React Native community package react-native-gesture-handler (RNGestureHandlerPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.swmansion.gesturehandler.react;

import com.facebook.react.shell.MainReactPackage;

public class RNGestureHandlerPackage extends MainReactPackage {
}
