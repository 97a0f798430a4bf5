/*
 * Shows paged device search results for a keyword and reacts to taps on result rows. PageHelper
 * drives the paging: reset and nextPage call back onNextPage, which sends a GetDeviceByUserId
 * request through mSProxy. The reply arrives on the main thread through EventBus in
 * onEventMainThread, which fills or extends the adapter and reports pageDone or pageFail. Row taps
 * store the tapped imei, bundle and flags in fields, then send GetSmartInfoAndSim or
 * CheckAppPlatformService, and the matching reply decides which screen or dialog opens. Views are
 * bound in onViewCreated before onActivityCreated uses them, and the EventBus registration spans
 * onCreate to onDestroy.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PlatformServiceEntity;
import com.fennovel.app.entitys.SmartInfoAndSimBean;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceSearchResultListViewAdapter;
import com.fennovel.app.views.AgentDialog;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.RenewalTipsDialog;
import com.fennovel.app.views.SmartServiceDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchResultListViewFragment extends BaseFragment implements LoadingView.onNetworkRetryListener, PageHelper.onPageHelperListener,DeviceSearchResultListViewAdapter.OnItemClickListener {

    public static final String KEYWORD = "keyword";
    private PullToRefreshListView mListView;
    private DeviceSearchResultListViewAdapter mAdapter;
    /**
     * Holds only the most recent page received, not the accumulated results; the adapter keeps the
     * full list.
     */
    private List<Device> mAllCarList = new ArrayList<>();
    private PageHelper mPageHelper;
    private LoadingView mLoadingView;
    private AgentDialog agentDialog;
    /**
     * This field and the ones below are filled by the click callbacks and read later by the
     * matching EventBus reply; a second tap before the reply arrives overwrites them.
     */
    private Bundle bundle;
    private boolean isMore;
    private String imei;
    private String name,phone;

    @Override
    public void initNavigationBar() {
    }

    /**
     * On the first page a failure replaces the list with the loading view: a network error when no
     * package came back, the no-results state otherwise. On later pages only a toast is shown, so
     * rows already loaded stay visible.
     */
    private void doOnFail(PackageModel packageModel) {
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (packageModel == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (packageModel == null) {
                showToast(RetCode.getCodeMsg(getActivity(), packageModel.code));
            } else {
                // Code 0 reaches this method only when the server reported a null record, which on
                // a later page means the results ran out.
                if (packageModel.code == 0) {
                    showToast("没有更多数据");
                } else {
                    showToast(RetCode.getCodeMsg(getActivity(), packageModel.code));
                }
            }
        }
        // Called on every failure path, for the first page and later pages alike.
        mPageHelper.pageFail();
    }

    /**
     * The arguments carry the keyword under KEYWORD and the type under "type". onActivityCreated
     * reads the type with a default of 2, and onNextPage reads the keyword for every page request.
     */
    public static DeviceSearchResultListViewFragment newInstance(String keyword, int type) {
        DeviceSearchResultListViewFragment deviceSearchResultFragment = new DeviceSearchResultListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyword);    //传递关键字
        bundle.putInt("type", type);
        deviceSearchResultFragment.setArguments(bundle);                    //将bundle传递给Fragment对象
        return deviceSearchResultFragment;
    }

    /**
     * The dialog is created once and reused. Its texts are refreshed from the latest name and
     * phone on every call, and show is skipped when the dialog is already open.
     */
    private void showAgentDialog(){
        if (agentDialog == null){
            agentDialog = new AgentDialog(requireActivity());
        }
        agentDialog.setText(phone)
                .setAgentText(name);
        if (!agentDialog.isShowing()){
            agentDialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        // The loading view covers the list until the first page reply hides it or turns it into an
        // error or empty state.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        // The adapter starts with no data; rows arrive from onEventMainThread.
        mAdapter = new DeviceSearchResultListViewAdapter(getActivity(), null, getArguments().getInt("type", 2));
        mAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // BOTH enables pull-down to refresh and pull-up to load more; isHeaderShown tells the two
        // apart.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page with a page size of 20.
                if (refreshView.isHeaderShown()) {
                    mPageHelper.reset();            //刷新时重置PageIdx
                    mPageHelper.setmPageSize(20);
                    mPageHelper.nextPage();
                } else {
                    // With no next page the refresh has to be completed here, because no request
                    // is sent and so no reply would end the spinner.
                    if (!mPageHelper.hasNextPage()) {
                        ToastUtil.showToast(getActivity(), "没有更多数据了");
                        mListView.onRefreshComplete();
                    } else {
                        mPageHelper.nextPage();
                    }
                }
            }
        });
        // Initial load: reset followed by nextPage triggers onNextPage for the first page.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so replies to the requests issued in
        // onActivityCreated are received.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchdevice_listview, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching a fragment being destroyed, and the agent
        // dialog is dismissed so it does not outlive the fragment.
        EventBus.getDefault().unregister(this);
        if (agentDialog != null){
            agentDialog.dismiss();
            agentDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //消息传递接收
    public void onEventMainThread(EventBusModel eventBusModel) {
        // Replies are told apart by flag. Device list replies are not filtered by caller, so any
        // GetDeviceByUserId reply on the bus is handled here.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetDeviceByUserId"))) {
            PackageModel packageModel = eventBusModel.getData();

            if (packageModel.code == 0) {
                if (!packageModel.isNullRecord) {
                    // Unchecked cast of the payload to this page's device list.
                    mAllCarList = (List<Device>) packageModel.getData();
                    // Page 1 replaces the adapter contents and later pages append to it; an empty
                    // first page shows the no-results state instead.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        if (mAllCarList.size() == 0) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData();
                        } else {
                            mAdapter.setData(mAllCarList);
                            mAdapter.setBitmaps(mAllCarList);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    } else {
                        mAdapter.addData(mAllCarList);
                        mAdapter.addBitmaps(mAllCarList);
                    }
                    // Passes the row count of this page, an empty first page included.
                    mPageHelper.pageDone(mAllCarList.size());
                } else {
                    doOnFail(packageModel);
                }
            } else {
                doOnFail(packageModel);
            }
            // Called on every success reply, failure codes included, so a pull refresh does not
            // stay open.
            mListView.onRefreshComplete();
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetDeviceByUserId"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mListView.onRefreshComplete();
        }

        // Only replies whose caller is exactly this class's onItemClick are handled, so
        // GetSmartInfoAndSim replies sent for other callers are ignored.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetSmartInfoAndSim")) && eventBusModel.caller.equals("DeviceSearchResultListViewFragment.onItemClick")) {
            PackageModel smartInfoAndSimModel = eventBusModel.getData();
            if (smartInfoAndSimModel.code == 0 && smartInfoAndSimModel.getData() != null) {
                SmartInfoAndSimBean data = (SmartInfoAndSimBean) smartInfoAndSimModel.getData();
                // The imei stored by onItemClick is attached to the reply data before the data is
                // used or passed on.
                data.imei = imei;
                // Although default is written first, case 1 and case 2 are still matched before
                // it; default covers every other showFlag value.
                switch (data.showFlag) {// 1、2 弹出智能服务对话框，其余进入设备页面
                    default:
                        // The more-operations path copies the smart-service and SIM fields into
                        // the Device held in the row bundle, then opens MoreOperationActivity; the
                        // return ends the whole handler.
                        if (isMore){
                            Intent intent = new Intent(getContext(), MoreOperationActivity.class);
                            Device info = (Device) bundle.getSerializable("device");
                            info.showFlag = data.showFlag;
                            info.smartTime = data.smartTime;
                            info.simExpiration = data.simExpiration;
                            info.smartNum = String.valueOf(data.smartNum);
                            bundle.putSerializable("device", info);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;
                        }
                        Intent intent;
                        SharedPreferences preferences = getActivity().getSharedPreferences("web_map_shared",
                                Context.MODE_PRIVATE);
                        // A saved preference chooses between the web-map and the native
                        // single-device screen, defaulting to the native one.
                        boolean isWebMap = preferences.getBoolean("is_show_web_map", false);
                        if (isWebMap){
                            intent = new Intent(getContext(), DeviceSingleWebActivity.class);
                        }else {
                            intent = new Intent(getContext(), DeviceSingleActivity.class);
                        }
                        // type is overwritten with 4 in the row's bundle, so the single-device
                        // screen receives 4 whatever type the adapter was given.
                        bundle.putInt("type", 4);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    // Flags 1 and 2 show the same smart-service dialog, differing only in its
                    // boolean argument; tapping outside does not close it.
                    case 1:
                        SmartServiceDialog dialog = new SmartServiceDialog(getContext(), false, data);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    case 2:
                        SmartServiceDialog dialog2 = new SmartServiceDialog(getContext(), true, data);
                        dialog2.setCanceledOnTouchOutside(false);
                        dialog2.show();
                        break;
                }
            }
        }

        // Matched by a substring of the caller, unlike the exact caller match above.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService"))
                && eventBusModel.caller.contains(DeviceSearchResultListViewFragment.class.getSimpleName())){
            // A renewal dialog opens only when the check result is 1. Every other outcome, a
            // failure reply included, falls back to the agent contact dialog with the stored name
            // and phone.
            if (eventBusModel.getCode() == 0 && !eventBusModel.getData().isNullRecord){

                PlatformServiceEntity entity = (PlatformServiceEntity) eventBusModel.getData().getData();
                if (entity != null && entity.getCheckResult() == 1){
                    RenewalTipsDialog.getInstance().show(requireContext(), imei, entity.getExpiredTime()).show();
                }else {
                    showAgentDialog();
                }

            }else {
                showAgentDialog();
            }
        }else if (eventBusModel.flag.equals(C.message.getFailureFlag("CheckAppPlatformService"))
                && eventBusModel.caller.contains(DeviceSearchResultListViewFragment.class.getSimpleName())){
            showAgentDialog();
        }

    }

    /**
     * Stores the contact name, phone and imei for the reply handler, then asks the server about
     * the platform service for this imei.
     */
    @Override
    public void onExpiredItemClick(String name, String phone, String imei, boolean isToRenewal) {
        this.name = name;
        this.phone = phone;
        this.imei = imei;
        mSProxy.Method("CheckAppPlatformService",imei,"");
    }

    /**
     * Keeps the row bundle and the isMore choice until the GetSmartInfoAndSim reply decides where
     * to go.
     */
    @Override
    public void onItemClick(String imei, Bundle bundle, boolean isMore) {
        this.bundle=bundle;
        this.isMore = isMore;
        this.imei = imei;
        mSProxy.Method("GetSmartInfoAndSim", imei);
    }

    @Override
    public void onNetworkRetryEvent() {        //失败重试监听
        // A retry restarts from the first page.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onNextPage(int nextPage, int mPageSize) {
        // All values are sent as strings: the user id, the keyword from the arguments, the page
        // number and the page size. For example, page 2 with size 20 sends "2" and "20".
        mSProxy.Method("GetDeviceByUserId",
                GlobalData.getUser().id,
                getArguments().getString(KEYWORD),
                nextPage + "",
                mPageSize + "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up here because onActivityCreated, which runs afterwards, configures
        // them.
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
    }
}
