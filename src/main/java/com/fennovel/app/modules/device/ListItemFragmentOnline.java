/*
 * Shows the devices of the status filter "1,2" grouped by organization in an expandable list.
 * getNetData asks for the group list, and onEventMainThread fills the adapter from the answer,
 * updates the tab counters and preloads and expands the first group. Expanding any other group
 * queues it for getChildNetData, and each answer is stored under the group it answers. Item taps
 * go through GetSmartInfoAndSim, which either shows a service dialog or opens a device page. Taps
 * on expired items go through CheckAppPlatformService, which shows a renewal or agent dialog. The
 * click handlers keep imei, bundle, isMore, name and phone in fields until the matching event
 * arrives, so a second expired-item click before the first answer overwrites them; a second item
 * tap is ignored until the first item answer arrives.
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

@SuppressWarnings("unchecked")
public class ListItemFragmentOnline extends ListItemFragment {

    /**
     * Group list from the last GetOrganizeForDevList answer; its indices are the adapter's and the
     * expandable list's group positions, and each answer replaces it whole.
     */
    private List<DevListOrganize> mOnlineCarList = new ArrayList<>();

    /**
     * 过期二次确认弹框
     */
    private AgentDialog agentDialog;
    private String name, phone, imei;
    private Bundle bundle;
    private boolean isMore;
    private boolean smartInfoPending;

    /**
     * Holder of the group row whose devices were last requested; it is queued with its group id,
     * and its progress bar is hidden again when its child answer arrives.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    /**
     * Id of the group last expanded; a child answer is stored under this key only when no queued
     * group is waiting.
     */
    private String mGroupId;

    /**
     * Fills the pinned group header. The count is the server's total; if total is null and the
     * group has devices it is the list size, and if it is null or empty it is "0". Example: total
     * null with 3 devices gives "(3)", but total "" with 3 devices gives "(0)".
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void DockingHeaderUpdate(View group, int groupPosition, boolean isGroupHeader) {
        ImageView mGroupImg = (ImageView) group.findViewById(R.id.iv_groupaddimg);
        TextView mGroupName = (TextView) group.findViewById(R.id.tv_groupname);
        mGroupName.setTextColor(Color.argb(0xff, 0x30, 0x30, 0x30));
        TextView mTotal = (TextView) group.findViewById(R.id.tv_total);
        String size = mOnlineCarList.get(groupPosition).total;
        if (size == null && mOnlineCarList.get(groupPosition).deviceInfoList != null && mOnlineCarList.get(groupPosition).deviceInfoList.size() > 0) {
            size = mOnlineCarList.get(groupPosition).deviceInfoList.size() + "";
        } else if (size == null || size.equalsIgnoreCase("")) {
            size = "0";
        }
        // The server's default group name literal is swapped for the localized label; other names
        // are shown as sent.
        if ("默认组".equals(mOnlineCarList.get(groupPosition).organizeName)) {
            mGroupName.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("(" + size + ")");
        } else {
            mGroupName.setText(mOnlineCarList.get(groupPosition).organizeName);
            mTotal.setText("(" + size + ")");
        }
        // The arrow icon follows the row's current expand state.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition)) {
            mGroupImg.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            mGroupImg.setBackgroundResource(R.drawable.selected_up_down);
        }
    }

    /**
     * Acts only when a collapsed group is clicked, which means it is about to expand. Devices are
     * fetched only if the adapter holds no child data under that group id, so each group loads
     * once until the child map is reset.
     */
    @Override
    public void GroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

        if (!parent.isGroupExpanded(groupPosition)) {
            mGroupId = mOnlineCarList.get(groupPosition).id;
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mOnlineCarList.get(groupPosition).id)) {
                mHolder = (DeviceListAdapter.GroupHolder) view.getTag();
                // The spinner takes the place of the count until the child answer hides it again.
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                queueChildNetData(groupPosition, mGroupId, mHolder);
            }
        }
    }

    /**
     * Asks for one organization's devices, using the same "1,2" filter as the group request.
     */
    @Override
    public void getChildNetData(int groupposition) {
        mSProxy.Method("GetDeviceByOrgIdForDevList", "1,2", GlobalData.getUser().id, mOnlineCarList.get(groupposition).id);
    }

    /**
     * Returns without effect while the proxy is not set. All groups are collapsed so the old
     * expansion is not applied to the new data; the answer expands group 0 again.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void getNetData() {
        if (mSProxy == null) {
            return;
        }
        mSProxy.Method("GetOrganizeForDevList", "1,2", GlobalData.getUser().id, "");
        for (int i = 0; i < mOnlineCarList.size(); i++) {
            mRefreshView.getRefreshableView().collapseGroup(i);
        }
    }

    /**
     * RenewalTipsDialog is a shared instance, so it is dismissed here along with this fragment's
     * agent dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agentDialog != null) {
            agentDialog.dismiss();
            agentDialog = null;
        }
        RenewalTipsDialog.getInstance().dismiss();
    }

    /**
     * One handler for every event; each block checks its own flag and caller, and the blocks do
     * not exclude each other. An early return, in the "devicename" guard or after a service
     * dialog, skips all the checks below it, including the type 7 refresh.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && event.caller.equals("ListItemFragmentOnline.getNetData")) {
            PackageModel mResult = event.getData();
            if (mResult.code == 0) {
                if (!mResult.isNullRecord) {
                    // The adapter below gets this same list as its group data.
                    mOnlineCarList = ((DevListData) mResult.getData()).orgList;
                    if (mOnlineCarList.size() == 0) {
                        mAdapter.setGroupData(mOnlineCarList);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        int onNum = ((DevListData) mResult.getData()).onlineNum;
                        int offNum = ((DevListData) mResult.getData()).offlineNum;
                        int disabledNum = ((DevListData) mResult.getData()).inActiveNum;
                        // The "all" tab counts online, offline and inactive devices together, e.g.
                        // 5 + 3 + 2 gives 10.
                        int alldev = onNum + offNum + disabledNum;
                        // Tab titles are rewritten only while ListFragment.mDevTotal is below
                        // 1000.
                        if (ListFragment.mDevTotal < 1000) {
                            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), alldev));
                            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), onNum));
                            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), offNum));
                            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), disabledNum));
                        }
                        mAdapter.setGroupData(mOnlineCarList);
                        // A new child map holds only the first group, so devices cached for other
                        // groups are dropped and fetched again when those groups expand.
                        HashMap<String, List<Device>> child = new HashMap<>();
                        child.put(mOnlineCarList.get(0).id, mOnlineCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
                        mAdapter.setChildData(child);
                        if (child.size() > 0) {
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty record sets only the online tab to 0; the other tabs keep their
                    // last text.
                    ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), mResult.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // The refresh indicator is stopped on every success path, whatever the code or record.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && event.caller.equals("ListItemFragmentOnline.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && event.caller.equals("ListItemFragmentOnline.getChildNetData")) {
            // Restores the header of the group this answer is for, and sends the next queued
            // group's request.
            String groupId = takePendingChild(mOnlineCarList, mHolder, mGroupId);
            PackageModel mResult = event.getData();
            if (mResult.code == 0) {
                if (!mResult.isNullRecord) {
                    HashMap<String, List<Device>> model = new HashMap<>();
                    List<Device> deviceList = (List<Device>) mResult.getData();
                    // Devices are put in hanziComparator order only when the Chinese sort is on;
                    // otherwise the server order is kept.
                    if (ListFragment.isSortByChinese) {
                        Collections.sort(deviceList, hanziComparator);
                    }
                    model.put(groupId, deviceList);
                    // addChildData is used rather than setChildData, so groups already loaded stay
                    // in the adapter.
                    mAdapter.addChildData(model);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
                }

            } else {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && event.caller.equals("ListItemFragmentOnline.getChildNetData")) {
            takePendingChild(mOnlineCarList, mHolder, mGroupId);
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
        }

        // Rebuilds the first group's devices with the current sort flag, expands it and collapses
        // every other group. With no groups loaded it returns, which ends the whole handler.
        if (event.flag.equals("devicename")) {
            if (mOnlineCarList == null || mOnlineCarList.size() == 0 || mOnlineCarList.get(0) == null) {
                return;
            }
            HashMap<String, List<Device>> child = new HashMap<>();
            child.put(mOnlineCarList.get(0).id, mOnlineCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
            mAdapter.setChildData(child);
            if (child.size() > 0) {
                mRefreshView.getRefreshableView().expandGroup(0, true);
            }
            mAdapter.notifyDataSetChanged();
            for (int i = 1; i < mOnlineCarList.size(); i++) {
                mRefreshView.getRefreshableView().collapseGroup(i);
            }
        }

        //检查设备对应的运营商服务是否到期
        if (event.flag.equals(C.message.getSuccessFlag("GetSmartInfoAndSim"))) {
            // Only answers to onItemClick are handled, and they use the imei, bundle and isMore
            // that were stored there.
            if (event.caller.equals("ListItemFragmentOnline.onItemClick")) {
                smartInfoPending = false;
                PackageModel mResult2 = event.getData();
                if (mResult2.code == 0 && mResult2.getData() != null) {
                    SmartInfoAndSimBean data = (SmartInfoAndSimBean) mResult2.getData();
                    data.imei = imei;
                    // showFlag 1 or 2 opens the service dialog, with false or true as its second
                    // argument, and stops here; any other value goes on to open a page.
                    if (data.showFlag == 1) {
                        //弹框二次确认
                        Dialog smartServiceDialog = new SmartServiceDialog(getContext(), false, data);
                        smartServiceDialog.setCanceledOnTouchOutside(false);
                        smartServiceDialog.show();
                        return;
                    } else if (data.showFlag == 2) {
                        Dialog smartServiceDialog = new SmartServiceDialog(getContext(), true, data);
                        smartServiceDialog.setCanceledOnTouchOutside(false);
                        smartServiceDialog.show();
                        return;
                    } else {
                        Intent intent;
                        if (isMore) {//更多
                            intent = new Intent(getContext(), MoreOperationActivity.class);
                            // The device in the bundle gets the service fields from the answer
                            // before MoreOperationActivity receives it.
                            Device device = (Device) bundle.getSerializable("device");
                            device.showFlag = data.showFlag;
                            device.smartTime = data.smartTime;
                            device.simExpiration = data.simExpiration;
                            device.smartNum = String.valueOf(data.smartNum);
                            bundle.putSerializable("device", device);
                        } else {//单车页面
                            // The "is_show_web_map" preference chooses the web map page or the
                            // native single device page; it is false when unset.
                            if (getActivity().getSharedPreferences("web_map_shared", Context.MODE_PRIVATE).getBoolean("is_show_web_map", false)) {
                                intent = new Intent(getContext(), DeviceSingleWebActivity.class);
                            } else {
                                intent = new Intent(getContext(), DeviceSingleActivity.class);
                            }
                            bundle.putInt("type", 4);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetSmartInfoAndSim")) && event.caller.equals("ListItemFragmentOnline.onItemClick")) {
            smartInfoPending = false;
        }
        // A type 7 event reloads the list whatever its flag.
        if (event.type == 7) refresh();
        // The caller is matched with contains, not equals, unlike the other checks. A checkResult
        // of 1 shows the renewal dialog with the expiry time; any other result, an empty record,
        // an error code or a failed request shows the agent dialog.
        if (event.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService")) && event.caller.contains(ListItemFragmentOnline.class.getSimpleName())) {
            if (event.getCode() == 0 && !event.getData().isNullRecord) {
                PlatformServiceEntity data = (PlatformServiceEntity) event.getData().getData();
                if (data != null && data.getCheckResult() == 1) {
                    //显示续费提醒弹窗
                    RenewalTipsDialog.getInstance().show(requireContext(), imei, data.getExpiredTime()).show();
                } else {
                    showAgentDialog();
                }
            } else {
                showAgentDialog();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("CheckAppPlatformService")) && event.caller.contains(ListItemFragmentOnline.class.getSimpleName())) {
            showAgentDialog();
        }
    }

    /**
     * Reuses one dialog and sets the phone and name stored by onExpiredItemClick each time; show
     * is called only if it is not already showing.
     */
    private void showAgentDialog() {
        if (agentDialog == null) {
            agentDialog = new AgentDialog(requireActivity());
        }
        agentDialog.setText(phone).setAgentText(name);
        if (!agentDialog.isShowing()) agentDialog.show();
    }

    /**
     * Only name, phone and imei are kept; the CheckAppPlatformService answer uses them for the
     * dialogs.
     */
    @Override
    public void onExpiredItemClick(String name, String phone, String imei, Bundle b, boolean isMore) {
        this.name = name;
        this.phone = phone;
        this.imei = imei;
        mSProxy.Method("CheckAppPlatformService", imei, "");
    }

    /**
     * Keeps the tap's data for the GetSmartInfoAndSim answer, which decides whether a dialog is
     * shown or the bundle is sent on to a page.
     */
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

    /**
     * Each time the tab becomes visible the list is loaded again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //相当于Fragment的onResume
        if (isVisibleToUser) {
            refresh();
        }
    }
}
