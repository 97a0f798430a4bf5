/* Stand-in for the React Native community package react-native-svg (SvgPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.horcrux.svg;

import com.facebook.react.shell.MainReactPackage;

public class SvgPackage extends MainReactPackage {
}
