/* Stand-in for the React Native community package react-native-localize (RNLocalizePackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.reactcommunity.rnlocalize;

import com.facebook.react.shell.MainReactPackage;

public class RNLocalizePackage extends MainReactPackage {
}
