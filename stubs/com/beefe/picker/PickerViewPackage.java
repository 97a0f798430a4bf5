/* Stand-in for the React Native community package react-native-picker (PickerViewPackage): with no JS engine here it adds no modules or views, like the core package stand-in. */
package com.beefe.picker;

import com.facebook.react.shell.MainReactPackage;

public class PickerViewPackage extends MainReactPackage {
}
