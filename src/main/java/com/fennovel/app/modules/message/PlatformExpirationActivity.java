/*
 * The devices whose platform service has expired or expires soon (a type 10 system message or its
 * push opens it). onCreate asks GetPlatformExpirationList for the signed-in user; the reply fills
 * PlatformExpirationListAdapter, and a tap on a renewable row opens the renewal dialog for it.
 */
package com.fennovel.app.modules.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.ExpirationListBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.PlatformExpirationListAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.RenewalTipsDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_platform_expiration)
public class PlatformExpirationActivity extends BaseActivity implements PlatformExpirationListAdapter.IOnItemClickListener,
        LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.rv_platform_expiration)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;

    /**
     * Cleared and refilled in place by onEventMainThread, then the adapter built on it is
     * notified.
     */
    private final List<ExpirationListBean> mList = new ArrayList<>();
    private PlatformExpirationListAdapter mAdapter;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.platform_expiration_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request is sent, so the reply can reach onEventMainThread.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mAdapter = new PlatformExpirationListAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mLoadingView.setNetworkRetryListener(this);
        // The first load takes the same path as the retry button.
        onNetworkRetryEvent();
    }

    @Override
    public void onNetworkRetryEvent() {
        // With no signed-in user, no request is sent and the loading view stays as it is.
        if (GlobalData.getUser() == null) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mSProxy.Method("GetPlatformExpirationList", GlobalData.getUser().id);
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        // Every EventBusModel posted on the bus arrives here. Only the success and failure flags
        // of GetPlatformExpirationList are handled, and any other event is ignored.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetPlatformExpirationList"))) {
            PackageModel model = eventBusModel.getData();
            mList.clear();
            // Rows are shown only for code 0 with a non-null record and data. Any other successful
            // reply empties the list and shows the no-result view, not the network error.
            if (model.code == 0 && !model.isNullRecord && model.getData() != null) {
                mList.addAll((List<ExpirationListBean>) model.getData());
            }
            mAdapter.notifyDataSetChanged();
            if (mList.isEmpty()) {
                mLoadingView.showNoResultData();
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetPlatformExpirationList"))) {
            // On failure the list keeps its rows. The error view's retry listener calls
            // onNetworkRetryEvent again.
            mLoadingView.showNetworkError();
        }
    }

    @Override
    public void onItemClick(String imei, String expiration) {
        // The dialog is one shared instance, prepared with this activity and the tapped row's IMEI
        // and expiration date before it is shown.
        RenewalTipsDialog.getInstance().show(this, imei, expiration).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the shared dialog is not left attached to this activity's window after
        // it is destroyed.
        RenewalTipsDialog.getInstance().dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
