/* Stand-in for the React Native community package react-native-video (ReactVideoPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.brentvatne.react;

import com.facebook.react.shell.MainReactPackage;

public class ReactVideoPackage extends MainReactPackage {
}
