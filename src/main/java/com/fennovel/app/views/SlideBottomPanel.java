/*
 * A panel at the bottom of a map screen. Its first child is the title bar, the other children the
 * body. It starts hidden; showPanelTitle shows the title bar, displayPanel opens the body below it
 * and hidePanel folds the body away again. Listeners hear when the body opens or closes and the
 * title bar's height when it shows.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SlideBottomPanel extends LinearLayout {

    public interface OnSilideBottomPanelListener {
        void onSilideBottomPanel(boolean isShow);
    }

    public interface OnSlideBottomPanelTitleListiner {
        void onSlidBottomPanelTitleShow(int heightPixels);

        void onSlidBottomPanelTitleHide();
    }

    private boolean mPanelShowing;
    private OnSilideBottomPanelListener mPanelListener;
    private OnSlideBottomPanelTitleListiner mTitleListener;

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBodyVisible(false);
    }

    public void setOnSilideBottomPanelListener(OnSilideBottomPanelListener listener) {
        mPanelListener = listener;
    }

    public void setOnSlideBottomPanelTitleListiner(OnSlideBottomPanelTitleListiner listener) {
        mTitleListener = listener;
    }

    /** Height in pixels of the title bar. */
    public float getTitleHeight() {
        View title = getChildAt(0);
        if (title == null) {
            return 0;
        }
        if (title.getHeight() == 0) {
            // Not laid out yet, e.g. while the panel is GONE: the title gets the width the panel
            // fills in its parent, less the panel's padding.
            int width = ((View) getParent()).getWidth() - getPaddingLeft() - getPaddingRight();
            title.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 1), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            return title.getMeasuredHeight();
        }
        return title.getHeight();
    }

    public void showPanelTitle() {
        setVisibility(VISIBLE);
        if (mTitleListener != null) {
            mTitleListener.onSlidBottomPanelTitleShow((int) getTitleHeight());
        }
    }

    public boolean isPanelShowing() {
        return mPanelShowing;
    }

    public void displayPanel() {
        setVisibility(VISIBLE);
        setBodyVisible(true);
    }

    public void hidePanel() {
        setBodyVisible(false);
    }

    private void setBodyVisible(boolean show) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
        if (mPanelShowing != show) {
            mPanelShowing = show;
            if (mPanelListener != null) {
                mPanelListener.onSilideBottomPanel(show);
            }
        }
    }
}
