/* Stand-in for the React Native community package react-native-view-shot (RNViewShotPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package fr.greweb.reactnativeviewshot;

import com.facebook.react.shell.MainReactPackage;

public class RNViewShotPackage extends MainReactPackage {
}
