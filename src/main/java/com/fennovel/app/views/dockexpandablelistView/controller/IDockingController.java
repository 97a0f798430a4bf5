/*
 * What an expandable list's adapter tells DockingExpandableListView about the row at the top of
 * the list (a group header when childPosition is -1): whether the group's header is hidden there,
 * being pushed out by the next group (the group's last child), or docked.
 */
package com.fennovel.app.views.dockexpandablelistView.controller;

public interface IDockingController {
    int DOCKING_HEADER_HIDDEN = 1;
    int DOCKING_HEADER_DOCKING = 2;
    int DOCKING_HEADER_DOCKED = 3;

    int getDockingState(int groupPosition, int childPosition);
}
