package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Base of the list tab's four pages (all, online, offline, inactive devices): an expandable list of
 * organisation groups whose header docks while its devices scroll, pulled down to reload, over a
 * loading view. The page loads its groups (getNetData) when it becomes visible and on a pull; a tap
 * on a group header goes to GroupClick before the group opens. Server replies and local events
 * arrive in onEventMainThread (the page is on the bus while it lives).
 */
public abstract class ListItemFragment extends BaseFragment implements DeviceListAdapter.OnItemClickListener {

    protected DeviceListAdapter mAdapter;
    protected LoadingView mLoadingView;
    protected PullToRefreshExpandableListView mRefreshView;
    /** Groups waiting for their devices, oldest first, with their header holders. */
    private final List<String> mPendingIds = new ArrayList<>();
    private final List<DeviceListAdapter.GroupHolder> mPendingHolders = new ArrayList<>();
    /** Orders devices by their names in Chinese collation (pinyin). */
    protected final Comparator<Device> hanziComparator = new Comparator<Device>() {
        private final Collator mCollator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(Device a, Device b) {
            return mCollator.compare(a.getDeviceName(), b.getDeviceName());
        }
    };

    /** Fills the docked header with the group at groupPosition. */
    public abstract void DockingHeaderUpdate(View headerView, int groupPosition, boolean expanded);

    /** A tap on a group header, before the list opens or folds the group. */
    public abstract void GroupClick(ExpandableListView parent, View v, int groupPosition, long id);

    /** Asks for the devices of the group at groupPosition. */
    public abstract void getChildNetData(int groupPosition);

    /** Asks for the page's groups. */
    public abstract void getNetData();

    public abstract void onEventMainThread(EventBusModel model);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_list_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshView = view.findViewById(R.id.device_list_refresh);
        mLoadingView = view.findViewById(R.id.common_loadingview);
        ExpandableListView listView = mRefreshView.getRefreshableView();
        listView.setGroupIndicator(null);
        mAdapter = new DeviceListAdapter(requireActivity(), listView);
        mAdapter.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            GroupClick(parent, v, groupPosition, id);
            return false;
        });
        ((DockingExpandableListView) listView).setDockingHeader(
                getLayoutInflater().inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, listView, false),
                this::DockingHeaderUpdate);
        mRefreshView.setOnRefreshListener(refreshView -> getNetData());
        mLoadingView.setNetworkRetryListener(this::refresh);
        mLoadingView.showLoadingView();
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    /**
     * Queues the group at groupPosition for its devices. One request is in flight at a time, so
     * each GetDeviceByOrgIdForDevList reply belongs to the oldest queued group.
     */
    protected void queueChildNetData(int groupPosition, String groupId, DeviceListAdapter.GroupHolder holder) {
        mPendingIds.add(groupId);
        mPendingHolders.add(holder);
        if (mPendingIds.size() == 1) {
            getChildNetData(groupPosition);
        }
    }

    /**
     * Called on each child reply, success or failure: restores the header of the group the reply
     * answers and sends the next queued group, among groups, its request. Returns the answered
     * group's id; with nothing queued, that is groupId and holder is restored.
     */
    protected String takePendingChild(List<DevListOrganize> groups, DeviceListAdapter.GroupHolder holder, String groupId) {
        if (!mPendingIds.isEmpty()) {
            holder = mPendingHolders.remove(0);
            groupId = mPendingIds.remove(0);
        }
        holder.progressBar.setVisibility(View.GONE);
        holder.mTotal.setVisibility(View.VISIBLE);
        while (!mPendingIds.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                if (TextUtils.equals(mPendingIds.get(0), groups.get(i).id)) {
                    getChildNetData(i);
                    return groupId;
                }
            }
            mPendingIds.remove(0);
            DeviceListAdapter.GroupHolder stale = mPendingHolders.remove(0);
            stale.progressBar.setVisibility(View.GONE);
            stale.mTotal.setVisibility(View.VISIBLE);
        }
        return groupId;
    }

    /** Loads the page's groups again, once its views exist. */
    public void refresh() {
        if (mRefreshView != null) {
            getNetData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
