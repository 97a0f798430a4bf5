/* Stand-in for the React Native community package react-native-baidu-map (BaiduMapPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package org.lovebing.reactnative.baidumap;

import com.facebook.react.shell.MainReactPackage;

public class BaiduMapPackage extends MainReactPackage {
}
