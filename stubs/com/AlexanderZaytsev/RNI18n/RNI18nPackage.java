/* Stand-in for the React Native community package react-native-i18n (RNI18nPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.AlexanderZaytsev.RNI18n;

import com.facebook.react.shell.MainReactPackage;

public class RNI18nPackage extends MainReactPackage {
}
