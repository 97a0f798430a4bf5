/*
 * An ExpandableListView that keeps the header of the group being scrolled through pinned at its
 * top: the adapter (an IDockingController) says when the header shows, the next group pushes it
 * out, and the IDockingHeaderUpdateListener fills it. Tapping the pinned header folds its group.
 */
package com.fennovel.app.views.dockexpandablelistView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;
import com.fennovel.app.views.dockexpandablelistView.listener.IDockingHeaderUpdateListener;

public class DockingExpandableListView extends ExpandableListView {
    /**
     * Drawn by hand over the list in dispatchDraw, never added as a child.
     */
    private View mHeader;
    private IDockingHeaderUpdateListener mListener;
    private boolean mHeaderVisible;
    /**
     * The group the header was last filled for; -1 forces a refill on the next draw.
     */
    private int mHeaderGroup = -1;
    /**
     * Vertical offset of the header, 0 or negative while the next group pushes it up.
     */
    private int mHeaderTop;
    private boolean mHeaderTouched;
    private float mDownX;
    private float mDownY;

    public DockingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mHeaderGroup is not reset here. A new header still gets filled on the next draw because its
     * width is 0 until it is laid out.
     */
    public void setDockingHeader(View header, IDockingHeaderUpdateListener listener) {
        mHeader = header;
        mListener = listener;
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list draws first, so the header is painted on top of its rows.
        super.dispatchDraw(canvas);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Cleared each frame, so touch handling only hits a header that was actually drawn last
        // time.
        mHeaderVisible = false;
        if (mHeader == null || !(adapter instanceof IDockingController) || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        // A group row gives child -1, the value IDockingController expects for a header.
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
        int state = ((IDockingController) adapter).getDockingState(group, child);
        if (group < 0 || state == IDockingController.DOCKING_HEADER_HIDDEN) {
            return;
        }
        // Rebinding and measuring happen only when the top group changes or the header was never
        // laid out. A change inside the same group shows only after the top group changes.
        if (group != mHeaderGroup || mHeader.getWidth() == 0) {
            mListener.onUpdate(mHeader, group, isGroupExpanded(group));
            mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            mHeader.layout(0, 0, getWidth(), mHeader.getMeasuredHeight());
            mHeaderGroup = group;
        }
        int height = mHeader.getMeasuredHeight();
        mHeaderTop = 0;
        if (state == IDockingController.DOCKING_HEADER_DOCKING && getChildCount() > 1) {
            // Slides the header up with the second visible row, which is the next group's header.
            // With height 60, a row top of 40 gives an offset of -20; a top of 80 gives min(0, 20)
            // = 0.
            mHeaderTop = Math.min(0, getChildAt(1).getTop() - height);
        }
        mHeaderVisible = true;
        canvas.save();
        canvas.translate(0, mHeaderTop);
        // The clip comes after the translate, so it bounds exactly the header's drawn rectangle.
        canvas.clipRect(0, 0, getWidth(), height);
        mHeader.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Hit-tests against the same offset used in drawing.
            mHeaderTouched = mHeaderVisible && ev.getY() >= mHeaderTop && ev.getY() <= mHeaderTop + mHeader.getMeasuredHeight();
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        if (mHeaderTouched) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (action == MotionEvent.ACTION_MOVE && (Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop)) {
                mHeaderTouched = false;
                // Once the finger moves past the slop, the gesture becomes a scroll. The list
                // first gets a made-up DOWN at the original point so it sees a complete gesture,
                // then the current MOVE.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                down.setLocation(mDownX, mDownY);
                super.dispatchTouchEvent(down);
                down.recycle();
                return super.dispatchTouchEvent(ev);
            }
            if (action == MotionEvent.ACTION_UP && mHeaderGroup >= 0) {
                // Folds the header's group and scrolls to it. Resetting mHeaderGroup makes the
                // next draw refill the header with its new expanded state.
                collapseGroup(mHeaderGroup);
                setSelectedGroup(mHeaderGroup);
                mHeaderGroup = -1;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHeaderTouched = false;
            }
            // While the gesture stays on the header, every event is consumed and rows under it get
            // none.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
