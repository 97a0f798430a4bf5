/* Stand-in for React Native's uimanager.SimpleViewManager: a ViewManager whose views need no shadow node of their own. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
