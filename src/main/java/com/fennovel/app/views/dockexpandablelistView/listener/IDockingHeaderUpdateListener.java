/*
 * Fills the docked header view for the group at the top of a DockingExpandableListView.
 */
package com.fennovel.app.views.dockexpandablelistView.listener;

import android.view.View;

public interface IDockingHeaderUpdateListener {
    void onUpdate(View headerView, int groupPosition, boolean expanded);
}
