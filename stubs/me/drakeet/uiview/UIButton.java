// Stand-in for me.drakeet's UIButton: a Button (the app sets no UIButton attribute).
package me.drakeet.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UIButton extends Button {
    public UIButton(Context context) {
        super(context);
    }

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
