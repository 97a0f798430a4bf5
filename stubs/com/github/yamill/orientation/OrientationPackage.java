/* Stand-in for the React Native community package react-native-orientation (OrientationPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.github.yamill.orientation;

import com.facebook.react.shell.MainReactPackage;

public class OrientationPackage extends MainReactPackage {
}
