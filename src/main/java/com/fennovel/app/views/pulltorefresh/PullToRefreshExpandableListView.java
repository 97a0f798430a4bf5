/*
 * The device groups' list: an expandable list whose group header docks at the top while its
 * devices scroll (DockingExpandableListView), refreshed by being pulled (see PullToRefreshBase).
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new DockingExpandableListView(context, attrs);
    }
}
