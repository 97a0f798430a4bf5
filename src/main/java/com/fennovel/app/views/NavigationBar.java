/*
 * Builds the whole bar in code, with no layout file. A RelativeLayout holds a left LinearLayout
 * (the back button first, then any views added later), a centred title, a right LinearLayout with
 * a text button and a menu image, and a one-pixel line at the bottom. Sizes go through dp(): the
 * bar is 48 dp tall and each icon button is a 48 dp square. After construction the views are never
 * rebuilt; screens only show, hide or fetch them through the setters and getters.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;

/**
 * The title bar that BaseActivity and BaseFragment put above their content: a back button on the
 * left (with room for more left views), the title in the middle, a right text button and a right
 * image (menu) button, and a thin bottom line.
 */
public class NavigationBar extends RelativeLayout {

    private final LinearLayout mLeftBars;
    private final ImageView mBackButton;
    private final TextView mTitle;
    private final Button mRightButton;
    private final ImageView mMenuBtn;
    private final View mBottomLine;

    public NavigationBar(Context context) {
        super(context);
        int height = dp(48);
        // These are LinearLayout params: full width and 48 dp tall. They take effect when the bar
        // is added to a LinearLayout without params of its own.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(Color.WHITE);

        mLeftBars = new LinearLayout(context);
        mLeftBars.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(R.drawable.nav_back);
        // 12 dp of padding on each side of the 48 dp square leaves 24 dp for the arrow icon.
        mBackButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        mLeftBars.addView(mBackButton, new LinearLayout.LayoutParams(height, height));
        // The left group wraps its content, so views added through addLeftBar widen it to the
        // right of the back button.
        addView(mLeftBars, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred over the whole bar, not the gap between the side groups, so it
        // stays put when side buttons appear or vanish.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        mRightButton = new Button(context);
        mRightButton.setBackgroundColor(Color.TRANSPARENT);
        // Both right-hand buttons start GONE; setShowRightButton and setShowRightImage reveal
        // them.
        mRightButton.setVisibility(GONE);
        right.addView(mRightButton);
        mMenuBtn = new ImageView(context);
        mMenuBtn.setImageResource(R.drawable.nav_menu);
        mMenuBtn.setPadding(dp(12), dp(12), dp(12), dp(12));
        mMenuBtn.setVisibility(GONE);
        right.addView(mMenuBtn, new LinearLayout.LayoutParams(height, height));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.LTGRAY);
        // The line's height of 1 is a raw pixel, not passed through dp().
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, lineParams);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, at density
        // 2.625, 48 gives exactly 126 and 12 gives 31.5 + 0.5, which truncates to 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setNavTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public TextView getNavTitleView() {
        return mTitle;
    }

    public void setShowBackButton(boolean show) {
        mBackButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Same effect as setShowBackButton(false).
     */
    public void setHiddenSysLeftButton() {
        mBackButton.setVisibility(GONE);
    }

    /**
     * Hides the whole left group, including added views. The back button keeps its own visibility
     * for when the group returns.
     */
    public void hiddenLeftView(boolean hidden) {
        mLeftBars.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public LinearLayout getmLeftBars() {
        return mLeftBars;
    }

    /**
     * The view goes after the existing children, to the right of the back button.
     */
    public void addLeftBar(View view, LinearLayout.LayoutParams params) {
        mLeftBars.addView(view, params);
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void setShowRightButton(boolean show) {
        mRightButton.setVisibility(show ? VISIBLE : GONE);
    }

    public ImageView getMenuBtn() {
        return mMenuBtn;
    }

    public void setShowRightImage(boolean show) {
        mMenuBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public View getBottomLine() {
        return mBottomLine;
    }
}
