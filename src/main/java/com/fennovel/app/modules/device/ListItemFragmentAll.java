/*
 * Shows every device grouped by organisation in an expandable list and handles taps on those
 * devices. getNetData asks mSProxy for the group list, and onEventMainThread receives every reply,
 * telling them apart by flag and caller. On the group-list reply it fills the adapter and tab
 * counts and opens the first group. Tapping a group whose devices are not cached fetches them
 * through getChildNetData. Tapping a device, or an expired one, stores its details in fields and
 * sends a request whose reply opens a screen or dialog. Each reply handler depends on fields set
 * by the call that sent the request.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PlatformServiceEntity;
import com.fennovel.app.entitys.SmartInfoAndSimBean;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.views.AgentDialog;
import com.fennovel.app.views.RenewalTipsDialog;
import com.fennovel.app.views.SmartServiceDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListItemFragmentAll extends ListItemFragment {

    /**
     * Id of the group most recently tapped while collapsed; a GetDeviceByOrgIdForDevList reply is
     * filed under this id only when no queued group is waiting.
     */
    private String mGroupId;
    // 分组数据
    private List<DevListOrganize> mAllCarList = new ArrayList<DevListOrganize>();
    /**
     * Header holder of the tapped group; the child-data reply hides its progress bar and shows its
     * total again.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    /**
     * Set by onItemClick and read when the GetSmartInfoAndSim reply arrives: true opens
     * MoreOperationActivity, false opens the single-device screen.
     */
    private boolean isMore;
    /**
     * Kept from the latest item or expired-item tap; imei is attached to the smart-info reply and
     * the renewal dialog, and name and phone fill the agent dialog.
     */
    private String name, phone, imei;
    /**
     * Extras bundle from the latest onItemClick; the smart-info reply edits it in place and passes
     * it to the started activity.
     */
    private Bundle bundle;
    /**
     * True from onItemClick until its GetSmartInfoAndSim reply or failure; item taps meanwhile are
     * ignored.
     */
    private boolean smartInfoPending;

    /**
     * Fills the pinned group header from mAllCarList at headerPosition, so that list must already
     * hold that index.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void DockingHeaderUpdate(View headerView, int headerPosition,
                                    boolean parentIsExpanded) {
        ImageView img = (ImageView) headerView
                .findViewById(R.id.iv_groupaddimg);
        TextView title = (TextView) headerView
                .findViewById(R.id.tv_groupname);
        title.setTextColor(Color.argb(255, 48, 48, 48));
        TextView tv_totle = (TextView) headerView.findViewById(R.id.tv_total);

        // 显示分组的设备总数
        String totle = mAllCarList.get(headerPosition).total;
        // Count fallback: a null total with a non-empty device list uses the list size (total
        // null, 3 devices gives "(3)"); a null or empty total otherwise shows "0". An empty total
        // with a non-empty list still shows "0".
        if (totle == null && mAllCarList.get(headerPosition).deviceInfoList != null && mAllCarList.get(headerPosition).deviceInfoList.size() > 0) {
            totle = mAllCarList.get(headerPosition).deviceInfoList.size() + "";
        } else if (totle == null || totle.equalsIgnoreCase("")) {
            totle = "0";
        }

        // Only the group literally named "默认组" gets the localised default_group label; every other
        // group shows its own name.
        if ("默认组".equals(mAllCarList.get(headerPosition).organizeName)) {
            title.setText(mLanguageUtil.getString("default_group"));
            tv_totle.setText("(" + totle + ")");
        } else {
            title.setText(mAllCarList.get(headerPosition).organizeName);
            tv_totle.setText("(" + totle + ")");
        }

        // The arrow icon follows the list's real expanded state, not parentIsExpanded.
        if (mRefreshView.getRefreshableView().isGroupExpanded(headerPosition)) {
            img.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            img.setBackgroundResource(R.drawable.selected_up_down);
        }
    }

    /**
     * Runs only for a group that is still collapsed, which means it is about to open; collapsing
     * does nothing here.
     */
    @Override
    public void GroupClick(ExpandableListView l, View v, int groupPosition,
                           long id) {
        mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
        if (!l.isGroupExpanded(groupPosition)) {
            mGroupId = mAllCarList.get(groupPosition).id;
            // Fetches only when the adapter holds no child entry for this group's id, so a group
            // already loaded opens from the cache. The progress bar replaces the count until the
            // reply arrives.
            if (mAdapter.getChildData().size() < 0
                    || !mAdapter.getChildData().containsKey(
                    mAllCarList.get(groupPosition).id)) {
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                queueChildNetData(groupPosition, mGroupId, mHolder);
            }
        }
    }

    @Override
    public void getChildNetData(int i) {
        // 获取子数据
        String id = mAllCarList.get(i).id;
        // Sends "all", the user id and the group id. onEventMainThread accepts the reply only when
        // its caller is "ListItemFragmentAll.getChildNetData".
        mSProxy.Method("GetDeviceByOrgIdForDevList", "all", GlobalData
                .getUser().id, id);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void getNetData() {
        // Without a proxy, nothing is requested and the list is left unchanged.
        if (mSProxy == null) {
            return;
        }
        mSProxy.Method("GetOrganizeForDevList", "all", GlobalData.getUser().id,
                "");
        // Collapses every group of the current list so the refresh starts closed; the reply
        // reopens group 0.
        for (int i = 0; i < mAllCarList.size(); i++) {
            mRefreshView.getRefreshableView().collapseGroup(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the agent dialog, and closes the shared renewal dialog, so neither
        // outlives the fragment.
        if (null != agentDialog) {
            agentDialog.dismiss();
            agentDialog = null;
        }
        RenewalTipsDialog.getInstance().dismiss();
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressWarnings("unchecked")
    @Override
    public void onEventMainThread(EventBusModel model) {
        // One handler receives all bus events. Each block checks both flag and caller, so replies
        // meant for other fragments are ignored. Blocks are independent ifs, but the smart-service
        // dialog branches return early and skip every later check, including type 7.
        if (model.flag.equals(C.message
                .getSuccessFlag("GetOrganizeForDevList"))
                && model.caller.equals("ListItemFragmentAll.getNetData")) {
            PackageModel packModel = model.getData();
            if (packModel.code == 0) {
                // Clears the shared isAllFlag on ListFragment once the group list has loaded
                // successfully.
                ListFragment.isAllFlag = false;
                if (!packModel.isNullRecord) {
                    // Replaces the group list read by the header, the group click and the
                    // devicename event.
                    mAllCarList = ((DevListData) packModel.getData()).orgList;
                    if (mAllCarList.size() == 0) {
                        mAdapter.setGroupData(mAllCarList);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        int onlineNum = ((DevListData) packModel.getData()).onlineNum;
                        int offlineNum = ((DevListData) packModel.getData()).offlineNum;
                        int inActiveNum = ((DevListData) packModel.getData()).inActiveNum;
                        ListFragment.mDevTotal = ((DevListData) packModel
                                .getData()).total;

                        // Tabs 0 to 3 show all, online, offline and inactive counts, each
                        // formatted into its localised template; tab 0 uses the reply's total.
                        ListFragment.mTab.setTabText(
                                0,
                                String.format(mLanguageUtil
                                        .getString("main_list_title_all"), ListFragment.mDevTotal));
                        ListFragment.mTab.setTabText(
                                1,
                                String.format(mLanguageUtil
                                        .getString("main_list_title_on"), onlineNum));
                        ListFragment.mTab.setTabText(
                                2,
                                String.format(mLanguageUtil
                                        .getString("main_list_title_off"), offlineNum));
                        ListFragment.mTab.setTabText(
                                3,
                                String.format(mLanguageUtil
                                        .getString("main_list_title_active"), inActiveNum));

                        mAdapter.setGroupData(mAllCarList);
                        // 默认展开第一项
                        Map<String, List<Device>> map = new HashMap<>();
                        // Group 0's devices come from its own list through getDevicePyList with
                        // the current sort flag, so the first group opens without a second
                        // request. setChildData replaces the whole cache, so other groups are
                        // fetched again when tapped.
                        map.put(mAllCarList.get(0).id, mAllCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
                        mAdapter.setChildData(map);
                        if (map.size() > 0) {
                            mRefreshView.getRefreshableView().expandGroup(0,true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty record resets only tab 0; tabs 1 to 3 keep their earlier text.
                    ListFragment.mTab.setTabText(
                            0,
                            String.format(mLanguageUtil
                                    .getString("main_list_title_all"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                // A nonzero code shows its message from RetCode, the empty view and zero on all
                // four tabs.
                ToastUtil.showToast(getActivity(),
                        RetCode.getCodeMsg(getActivity(), packModel.code));

                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();

                ListFragment.mTab.setTabText(
                        0,
                        String.format(mLanguageUtil
                                .getString("main_list_title_all"), 0));
                ListFragment.mTab.setTabText(
                        1,
                        String.format(mLanguageUtil
                                .getString("main_list_title_on"), 0));
                ListFragment.mTab.setTabText(
                        2,
                        String.format(mLanguageUtil
                                .getString("main_list_title_off"), 0));
                ListFragment.mTab.setTabText(
                        3,
                        String.format(mLanguageUtil
                                .getString("main_list_title_active"), 0));
            }
            // Ends the pull-to-refresh animation for both success and error codes.
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message
                .getFailureFlag("GetOrganizeForDevList"))
                && model.caller.equals("ListItemFragmentAll.getNetData")) {
            // A transport failure shows the network-error view instead of the empty view and
            // zeroes all tabs.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();

            ListFragment.mTab.setTabText(
                    0,
                    String.format(mLanguageUtil
                            .getString("main_list_title_all"), 0));
            ListFragment.mTab.setTabText(
                    1,
                    String.format(mLanguageUtil
                            .getString("main_list_title_on"), 0));
            ListFragment.mTab.setTabText(
                    2,
                    String.format(mLanguageUtil
                            .getString("main_list_title_off"), 0));
            ListFragment.mTab.setTabText(
                    3,
                    String.format(mLanguageUtil
                            .getString("main_list_title_active"), 0));
        }

        if (model.flag.equals(C.message
                .getSuccessFlag("GetDeviceByOrgIdForDevList"))
                && model.caller.equals("ListItemFragmentAll.getChildNetData")) {
            // Restores the header of the group this reply answers on any reply, even an empty or
            // error code or a failure, and sends the next queued group's request.
            String groupId = takePendingChild(mAllCarList, mHolder, mGroupId);
            PackageModel packModel = model.getData();
            if (packModel.code == 0) {
                if (!packModel.isNullRecord) {
                    Map<String, List<Device>> map = new HashMap<String, List<Device>>();
                    List<Device> mDeviceArr = (List<Device>) packModel
                            .getData();
                    if (ListFragment.isSortByChinese) {
                        // Devices are sorted with hanziComparator only when Chinese sort is on;
                        // otherwise server order is kept.
                        Collections.sort(mDeviceArr, hanziComparator);
                    }
                    map.put(groupId, mDeviceArr);
                    // addChildData merges this group into the cache, unlike setChildData, so
                    // groups loaded earlier stay available.
                    mAdapter.addChildData(map);

                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getActivity(),
                            mLanguageUtil.getString("no_group_data"));
                }
            } else {
                ToastUtil.showToast(getActivity(),
                        mLanguageUtil.getString("no_group_data"));
            }
        } else if (model.flag.equals(C.message
                .getFailureFlag("GetDeviceByOrgIdForDevList"))
                && model.caller.equals("ListItemFragmentAll.getChildNetData")) {
            takePendingChild(mAllCarList, mHolder, mGroupId);
            ToastUtil.showToast(getActivity(),
                    mLanguageUtil.getString("no_group_data"));
        }

        if (model.flag.equals(C.message.getSuccessFlag("GetSmartInfoAndSim"))
                && model.caller.equals("ListItemFragmentAll.onItemClick")) {
            smartInfoPending = false;
            PackageModel packageModel = model.getData();
            if (packageModel.code == 0 && packageModel.getData() != null) {
                SmartInfoAndSimBean infoAndSimBean = (SmartInfoAndSimBean) packageModel.getData();
                // The reply carries no imei, so the one stored by onItemClick is attached for the
                // dialog.
                infoAndSimBean.imei = imei;

                // showFlag 1 and 2 both open a SmartServiceDialog that cannot be closed by
                // touching outside; they differ only in the boolean passed. The return ends the
                // whole handler. Any other value continues to a device screen.
                if (infoAndSimBean.showFlag == 1) {
                    Dialog smartServiceDialog = new SmartServiceDialog(getContext(), false, infoAndSimBean);
                    smartServiceDialog.setCanceledOnTouchOutside(false);
                    smartServiceDialog.show();
                    return;
                } else if (infoAndSimBean.showFlag == 2) {
                    Dialog smartServiceDialog = new SmartServiceDialog(getContext(), true, infoAndSimBean);
                    smartServiceDialog.setCanceledOnTouchOutside(false);
                    smartServiceDialog.show();
                    return;
                } else {
                    Intent intent;
                    if (isMore) {
                        intent = new Intent(getContext(), MoreOperationActivity.class);
                        // Copies the smart-service fields from the reply onto the device in the
                        // stored bundle, converting smartNum to a string, before
                        // MoreOperationActivity starts.
                        Device device = (Device) bundle.getSerializable("device");
                        device.showFlag = infoAndSimBean.showFlag;
                        device.smartTime = infoAndSimBean.smartTime;
                        device.simExpiration = infoAndSimBean.simExpiration;
                        device.smartNum = String.valueOf(infoAndSimBean.smartNum);
                        bundle.putSerializable("device", device);
                    } else {
                        // The "is_show_web_map" preference, false by default, chooses the web-map
                        // screen over the native one; type 4 is put into the bundle for either.
                        boolean isShowWebMap = getActivity().getSharedPreferences("web_map_shared", Context.MODE_PRIVATE).getBoolean("is_show_web_map", false);
                        if (isShowWebMap) {
                            intent = new Intent(getContext(), DeviceSingleWebActivity.class);
                        } else {
                            intent = new Intent(getContext(), DeviceSingleActivity.class);
                        }
                        bundle.putInt("type", 4);
                    }
                    // This is the same bundle object passed to onItemClick, now carrying the edits
                    // above.
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetSmartInfoAndSim"))
                && model.caller.equals("ListItemFragmentAll.onItemClick")) {
            smartInfoPending = false;
        }

        // Rebuilds group 0's devices from the stored list with the current sort flag and opens
        // group 0. Because setChildData replaces the cache, the loop collapses groups 1 and up,
        // whose data was dropped. An empty list or a null first group does nothing.
        if (model.flag.equals("devicename")) {
            if (mAllCarList == null || mAllCarList.size() == 0 || null == mAllCarList.get(0)) {
                return;
            }
            Map<String, List<Device>> map = new HashMap<>();
            map.put(mAllCarList.get(0).id, mAllCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
            mAdapter.setChildData(map);
            if (map.size() > 0) {
                mRefreshView.getRefreshableView().expandGroup(0, true);
            }
            mAdapter.notifyDataSetChanged();

            for (int i = 1; i < mAllCarList.size(); i++) {
                mRefreshView.getRefreshableView().collapseGroup(i);
            }
        }

        // An event of type 7 reloads the list, whatever its flag.
        if(model.type==7){
            refresh();
        }

        // Matches any caller containing this class's simple name. Only checkResult 1 shows the
        // renewal dialog with the stored imei and expiry time; any other result, a nonzero code,
        // an empty record or a failure shows the agent dialog.
        if (model.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService"))
                && model.caller.contains(ListItemFragmentAll.class.getSimpleName())) {
            if (model.getCode() == 0 && !model.getData().isNullRecord) {
                PlatformServiceEntity entity = (PlatformServiceEntity) model.getData().getData();
                if (null != entity && entity.getCheckResult() == 1) {
                    // 弹出续费提示框
                    RenewalTipsDialog.getInstance().show(requireContext(), imei, entity.getExpiredTime()).show();
                } else {
                    showAgentDialog();
                }
            } else {
                showAgentDialog();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("CheckAppPlatformService"))
                && model.caller.contains(ListItemFragmentAll.class.getSimpleName())) {
            showAgentDialog();
        }
    }

    /**
     * Creates one AgentDialog lazily and reuses it, updating phone and name on every call. show is
     * called only if the dialog is hidden, so repeated replies never stack dialogs.
     */
    private void showAgentDialog() {
        if (null == agentDialog) {
            agentDialog = new AgentDialog(requireActivity());
        }
        agentDialog.setText(phone).setAgentText(name);
        if (!agentDialog.isShowing()) {
            agentDialog.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list reloads each time the tab becomes visible.
        if (isVisibleToUser) {
            refresh();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onResume() {
        super.onResume();
        // 首次加载时获取数据
        if (GlobalData.isFirstLoad) {
            getNetData();
            GlobalData.isFirstLoad = false;
        }
    }

    /**
     * Created on demand by showAgentDialog and released in onDestroy.
     */
    private AgentDialog agentDialog;

    @Override
    public void onExpiredItemClick(String name, String phone, String imei, Bundle bundle, boolean isMore) {
        this.name = name;
        this.phone = phone;
        this.imei = imei;
        mSProxy.Method("CheckAppPlatformService", imei, "");
    }

    @Override
    public void onItemClick(String imei, Bundle bundle, boolean isMore) {
        if (smartInfoPending) {
            return;
        }
        smartInfoPending = true;
        this.imei = imei;
        this.bundle = bundle;
        this.isMore = isMore;
        mSProxy.Method("GetSmartInfoAndSim", imei);
    }
}
