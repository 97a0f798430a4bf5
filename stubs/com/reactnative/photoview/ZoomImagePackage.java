/* Stand-in for the React Native community photo-view package (ZoomImagePackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.reactnative.photoview;

import com.facebook.react.shell.MainReactPackage;

public class ZoomImagePackage extends MainReactPackage {
}
