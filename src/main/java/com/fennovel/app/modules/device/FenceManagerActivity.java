/*
 * The account's geofences (GetFenceList), one a row with its device; FenceApplyActivity shows one
 * device's. Tapping a fence opens RelevanceUserActivity for it (REQUEST_RELEVANCE_CODE); the user
 * picked on its tree page comes back with RESULT_RELEVANCE_CODE, "userid" and "fenceId" and shows
 * on that fence's row.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_fence_manager)
public class FenceManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_fence)
    ListView mListView;

    /**
     * Server rows in list order, each read for "id", "name" and "deviceName"; a tapped row's
     * position indexes both this list and the adapter.
     */
    private final List<Map<String, Object>> mFences = new ArrayList<>();
    /** The user picked for each fence, by fence id. */
    private final Map<String, String> mUsers = new HashMap<>();
    /**
     * One text row per fence, rebuilt from mFences and mUsers by showFences.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.devlist_fence_manager));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        // Without an "imei" extra the server answers every fence of the account.
        mSProxy.Method("GetFenceList", getIntent().getStringExtra("imei"));
    }

    private void showFences() {
        mAdapter.clear();
        for (Map<String, Object> fence : mFences) {
            // Keyed by String.valueOf(id), the same form onItemClick sends as fenceId, so the
            // returned fenceId finds the row.
            String user = mUsers.get(String.valueOf(fence.get("id")));
            // A row reads e.g. "Home (Car1)", plus a second line naming the picked user.
            mAdapter.add(fence.get("name") + " (" + fence.get("deviceName") + ")"
                    + (user == null ? "" : "\n" + getString(R.string.fence_user, user)));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("fenceId", String.valueOf(mFences.get(position).get("id")));
        // The request code lets onActivityResult pick out this answer.
        startActivity(RelevanceUserActivity.class, bundle, RelevanceUserActivity.REQUEST_RELEVANCE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, other result codes or a missing intent are ignored.
        if (requestCode == RelevanceUserActivity.REQUEST_RELEVANCE_CODE
                && resultCode == RelevanceUserActivity.RESULT_RELEVANCE_CODE && data != null) {
            // A later pick for the same fence replaces the earlier one; picks live only in memory
            // and survive list reloads, since mUsers is not cleared there.
            mUsers.put(data.getStringExtra("fenceId"), data.getStringExtra("userid"));
            showFences();
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel model) {
        // No caller check: any GetFenceList reply on the bus refills this list.
        if (model.flag.equals(C.message.getSuccessFlag("GetFenceList"))) {
            closeProgressDialog();
            PackageModel data = model.getData();
            // An error code keeps the list shown before.
            if (data.code != 0) {
                showToast(RetCode.getCodeMsg(this, data.code));
                return;
            }
            mFences.clear();
            // A null record empties the list.
            if (!data.isNullRecord) mFences.addAll((List<Map<String, Object>>) data.getData());
            showFences();
        } else if (model.flag.equals(C.message.getFailureFlag("GetFenceList"))) {
            closeProgressDialog();
            // The failure flag is read as a network problem.
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
