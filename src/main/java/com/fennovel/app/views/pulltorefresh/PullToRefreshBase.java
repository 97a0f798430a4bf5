/*
 * A scrolling view (list, expandable list) that refreshes by being pulled: pulled down at its top
 * it shows the header, pulled up at its end the footer; let go far enough, it stays open and tells
 * the OnRefreshListener, which loads and then calls onRefreshComplete. Mode says which ends pull.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;

/**
 * Subclasses supply the inner view through createRefreshableView, which runs inside this
 * constructor before the subclass's own fields are set, so it must build the view from its
 * arguments alone.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * True for the modes that let the top be pulled down; end() is the mirror for the bottom.
         */
        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0, START = 1, END = 2;
    private final T mRefreshableView;
    private final TextView mHeader, mFooter;
    /**
     * mTouchSlop is the vertical travel in pixels before a move counts as a pull; mRefreshHeight
     * is the edge height that arms a refresh and that the edge keeps while refreshing.
     */
    private final int mTouchSlop, mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private float mDownY;
    /** The end being pulled or refreshing, NONE when neither. */
    private int mPulling = NONE;
    /**
     * Set from a release past mRefreshHeight, or by setRefreshing or setAutoPullUpLoading, until
     * onRefreshComplete; while set, no new pull starts and touches go to the inner view.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp in pixels: on a density-2 screen that is 112 px.
        mRefreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = edge(context);
        mFooter = edge(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // It was built from this view's attributes; the id stays with this view.
        mRefreshableView.setId(NO_ID);
        // Header and footer start at height 0, hidden, and setEdge grows them; the inner view has
        // height 0 and weight 1, so it takes whatever height the edges leave.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public boolean isHeaderShown() {
        return mPulling == START;
    }

    public boolean isFooterShown() {
        return mPulling == END;
    }

    /** Shows the header refreshing, as after a pull, without telling the listener. */
    public void setRefreshing() {
        refreshing(START);
    }

    /** Shows the footer loading, as after a pull up, without telling the listener; false closes it. */
    public void setAutoPullUpLoading(boolean loading) {
        if (loading) {
            refreshing(END);
        } else {
            onRefreshComplete();
        }
    }

    /**
     * Text 0 keeps each edge's last text while shrinking it to nothing.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mPulling = NONE;
        setEdge(mHeader, 0, 0);
        setEdge(mFooter, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, the child gets every touch.
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Both the pull direction and the pull distance are measured from this point.
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // A downward drag past the slop is a pull at the top only when the mode allows it and
            // the inner view is already at its top; otherwise the drag stays a scroll of the list.
            // The next branch is the mirror for the bottom.
            if (dy > mTouchSlop && mMode.start() && !mRefreshableView.canScrollVertically(-1)) {
                mPulling = START;
            } else if (-dy > mTouchSlop && mMode.end() && !mRefreshableView.canScrollVertically(1)) {
                mPulling = END;
            }
            // Returning true takes the gesture from the inner view, so the following moves arrive
            // at onTouchEvent.
            return mPulling != NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == NONE || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's travel toward the pulled edge, never below 0: a 150 px drag down from
        // the top gives a 75 px header, and dragging back past the start gives 0.
        int distance = (int) Math.max(0, (mPulling == START ? ev.getY() - mDownY : mDownY - ev.getY()) / 2);
        TextView edge = mPulling == START ? mHeader : mFooter;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setEdge(edge, distance, distance >= mRefreshHeight ? R.string.ptr_release : R.string.ptr_pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real lift past the threshold refreshes; a cancel, or a release short of
                // it, closes the edge.
                if (distance >= mRefreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                    // The refreshing state is set before the listener runs, so a listener that
                    // calls onRefreshComplete at once leaves the view closed.
                    refreshing(mPulling);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                // Other actions, such as a second finger, are consumed so the gesture stays with
                // this view.
                return true;
        }
    }

    /**
     * mRefreshing blocks touch handling from here until onRefreshComplete.
     */
    private void refreshing(int end) {
        mRefreshing = true;
        mPulling = end;
        setEdge(end == START ? mHeader : mFooter, mRefreshHeight, R.string.ptr_refreshing);
    }

    private void setEdge(TextView edge, int height, int text) {
        if (text != 0) {
            edge.setText(text);
        }
        // These are the LinearLayout params given in the constructor; setting them again requests
        // a new layout.
        LayoutParams lp = (LayoutParams) edge.getLayoutParams();
        lp.height = height;
        edge.setLayoutParams(lp);
    }

    private static TextView edge(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
