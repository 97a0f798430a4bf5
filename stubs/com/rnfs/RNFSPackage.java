/* Stand-in for the React Native community package react-native-fs (RNFSPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.rnfs;

import com.facebook.react.shell.MainReactPackage;

public class RNFSPackage extends MainReactPackage {
}
