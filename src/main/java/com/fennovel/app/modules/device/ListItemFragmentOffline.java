/*
 * Shows devices grouped by organization in an expandable list. The group list is fetched first,
 * and each group's devices are fetched when that group is first expanded. Requests go out through
 * mSProxy.Method and results come back later as EventBusModel events in onEventMainThread, which
 * matches them by flag and caller. Fields written by the click handlers (mGroupId, mHolder, imei,
 * bundle, isMore, name, phone) are read by the matching response branch, so the click must run
 * before its response arrives.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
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

public class ListItemFragmentOffline extends ListItemFragment {
    /**
     * Group list that the header, clicks and child requests index into. Each successful group
     * response replaces the whole list.
     */
    private List<DevListOrganize> mOfflineCarList = new ArrayList<>();
    /**
     * Holder of the last group whose devices were requested. It is queued with its group id, and
     * the child-response branch hides the spinner of the queued holder it answers.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    /**
     * Id of the group last opened. A child response is stored under this key only when no queued
     * group is waiting.
     */
    private String mGroupId;

    /**
     * Fills the pinned header for the group at firstVisibleGroupPos. The count is the server total
     * if there is one, else the size of deviceInfoList if it is non-empty, else "0". For example,
     * a null total with 3 devices shows "(3)", but a total of "" skips the first branch and shows
     * "(0)".
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void DockingHeaderUpdate(View v, int firstVisibleGroupPos, boolean show) {
        final ImageView ig = v.findViewById(R.id.iv_groupaddimg);
        final TextView groupName = v.findViewById(R.id.tv_groupname);
        groupName.setTextColor(Color.argb(255, 48, 48, 48));
        final TextView totalText = v.findViewById(R.id.tv_total);
        String count = mOfflineCarList.get(firstVisibleGroupPos).total;

        if (count == null && mOfflineCarList.get(firstVisibleGroupPos).deviceInfoList != null && mOfflineCarList.
                get(firstVisibleGroupPos).deviceInfoList.size() > 0) {
            count = mOfflineCarList.get(firstVisibleGroupPos).deviceInfoList.size() + "";
        } else if (count == null || count.equalsIgnoreCase("")) {
            count = "0";
        }

        // Only this literal group name is replaced by the localized default_group string; other
        // names are shown as-is.
        if ("默认组".equals(mOfflineCarList.get(firstVisibleGroupPos).organizeName)) {
            groupName.setText(mLanguageUtil.getString("default_group"));
        } else {
            groupName.setText(mOfflineCarList.get(firstVisibleGroupPos).organizeName);
        }

        totalText.setText("(" + count + ")");

        // The arrow icon follows whether that group is currently expanded in the list view.
        if (mRefreshView.getRefreshableView().isGroupExpanded(firstVisibleGroupPos)) {
            ig.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            ig.setBackgroundResource(R.drawable.selected_up_down);
        }
    }

    /**
     * Acts only when a collapsed group is being opened. It records the group id, and records the
     * holder and asks for devices only when the adapter has no child data under that id. The
     * spinner replaces the total text until the response arrives.
     */
    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!parent.isGroupExpanded(groupPosition)) {
            mGroupId = mOfflineCarList.get(groupPosition).id;
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mOfflineCarList.get(groupPosition).id)) {
                mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                queueChildNetData(groupPosition, mGroupId, mHolder);
            }
        }
    }

    /**
     * The answer comes back as an event whose caller is "ListItemFragmentOffline.getChildNetData".
     */
    @Override
    public void getChildNetData(int groupPosition) {
        mSProxy.Method("GetDeviceByOrgIdForDevList", "0", GlobalData.getUser().id, mOfflineCarList.get(groupPosition).id);
    }

    /**
     * Requests the group list for the current user, or does nothing if the proxy is not ready yet.
     */
    @Override
    public void getNetData() {
        if (mSProxy == null) {
            return;
        }
        mSProxy.Method("GetOrganizeForDevList", "0", GlobalData
                .getUser().id, "");
        // Collapses the groups of the current list right away, since the new list only arrives
        // later through an event.
        for (int i = 0; i < mOfflineCarList.size(); i++) {
            mRefreshView.getRefreshableView().collapseGroup(i);
        }
    }

    private AgentDialog agentDialog;

    private Bundle bundle;
    private String imei;
    private boolean isMore;
    private boolean smartInfoPending;

    /**
     * Dismisses the agent dialog and the shared RenewalTipsDialog instance so neither stays open
     * after the fragment is gone.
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

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onEventMainThread(final EventBusModel event) {
        /**
         * 接收服务广播消息
         */
        if (event.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList"))
                && event.caller.equals("ListItemFragmentOffline.getNetData")) {
            // Each event is checked against every branch below in turn. Only the "devicename"
            // branch can return early.
            PackageModel model = event.getData();
            if (model.code == 0) {
                if (!model.isNullRecord) {
                    // Replaces the shared group list; every index-based member reads from this
                    // list from now on.
                    mOfflineCarList = ((DevListData) model.getData()).orgList;
                    if (mOfflineCarList.size() == 0) {
                        mAdapter.setGroupData(mOfflineCarList);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        int mOnlineNum = ((DevListData) model.getData()).onlineNum;
                        int mOfflineNum = ((DevListData) model.getData()).offlineNum;
                        int mInActiveNum = ((DevListData) model.getData()).inActiveNum;
                        // The "all" count is the sum of the three parts, for example 5 online + 3
                        // offline + 2 inactive gives 10 on tab 0.
                        int mAllNum = mOnlineNum + mOfflineNum + mInActiveNum;
                        // Tab labels are rewritten only while ListFragment.mDevTotal is below
                        // 1000.
                        if (ListFragment.mDevTotal < 1000) {
                            ListFragment.mTab.setTabText(0,
                                    String.format(mLanguageUtil.getString("main_list_title_all"), mAllNum));
                            ListFragment.mTab.setTabText(
                                    1,
                                    String.format(mLanguageUtil.getString("main_list_title_on"),
                                            mOnlineNum));
                            ListFragment.mTab.setTabText(
                                    2,
                                    String.format(mLanguageUtil.getString("main_list_title_off"),
                                            mOfflineNum));
                            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"),
                                    mInActiveNum));
                        }
                        mAdapter.setGroupData(mOfflineCarList);

                        /* 展开第一组 */
                        Map<String, List<Device>> childDatas = new HashMap<String, List<Device>>();
                        // Seeds child data for the first group only, from the group response
                        // itself. setChildData replaces any cached groups, so other groups fetch
                        // again when expanded.
                        childDatas.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
                        mAdapter.setChildData(childDatas);
                        if (childDatas.size() > 0) {
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }

                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    }
                } else {
                    // A null record sets the offline tab count to 0 and shows the empty view.
                    ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), model.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Stops the pull-to-refresh indicator for success, error code and empty results alike.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList"))
                && event.caller.equals("ListItemFragmentOffline.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList"))
                && event.caller.equals("ListItemFragmentOffline.getChildNetData")) {
            // Restores the total text of the group this response answers before the result code
            // is checked, so the spinner also goes away on error codes, and sends the next queued
            // group's request.
            String groupId = takePendingChild(mOfflineCarList, mHolder, mGroupId);
            PackageModel model = event.getData();
            if (model.code == 0) {
                if (!model.isNullRecord) {
                    Map<String, List<Device>> childDatas = new HashMap<String, List<Device>>();
                    List<Device> child = (List<Device>) model.getData();
                    // Sorts with hanziComparator when Chinese sorting is on, so the order matches
                    // the getDevicePyList call used for the first group.
                    if (ListFragment.isSortByChinese) {
                        Collections.sort(child, hanziComparator);
                    }
                    // Stored under the queued group id this response answers, not under an id
                    // taken from the response. addChildData adds to the cached groups instead of
                    // replacing them.
                    childDatas.put(groupId, child);
                    mAdapter.addChildData(childDatas);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getActivity(),
                            mLanguageUtil.getString("no_group_data"));
                }
            } else {
                ToastUtil.showToast(getActivity(),
                        mLanguageUtil.getString("no_group_data"));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList"))
                && event.caller.equals("ListItemFragmentOffline.getChildNetData")) {
            takePendingChild(mOfflineCarList, mHolder, mGroupId);
            ToastUtil.showToast(getActivity(),
                    mLanguageUtil.getString("no_group_data"));
        }

        // Rebuilds the first group's devices from the cached list, expands it and collapses the
        // rest. With 4 groups, indexes 1 to 3 are collapsed.
        if (event.flag.equals("devicename")) {
            if (mOfflineCarList == null || mOfflineCarList.size() == 0 || mOfflineCarList.get(0) == null) {
                return;
            }
            Map<String, List<Device>> childDatas = new HashMap<String, List<Device>>();
            childDatas.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
            mAdapter.setChildData(childDatas);
            if (childDatas.size() > 0) {
                mRefreshView.getRefreshableView().expandGroup(0, true);
            }
            mAdapter.notifyDataSetChanged();
            for (int i = 1; i < mOfflineCarList.size(); i++) {
                mRefreshView.getRefreshableView().collapseGroup(i);//收起其余分组
            }
        }
        if (event.flag.equals(C.message.getSuccessFlag("GetSmartInfoAndSim"))
                && event.caller.equals("ListItemFragmentOffline.onItemClick")) {
            smartInfoPending = false;
            PackageModel model = event.getData();
            if (model.code == 0 && model.getData() != null) {
                SmartInfoAndSimBean data = (SmartInfoAndSimBean) model.getData();
                // The response carries no IMEI, so the one saved by onItemClick is attached.
                data.imei = this.imei;

                // showFlag 1 and 2 both open SmartServiceDialog, differing only in the boolean
                // passed. Any other value opens a device screen instead.
                if (data.showFlag == 1) {
                    SmartServiceDialog smartServiceDialog = new SmartServiceDialog(getContext(), false, data);
                    smartServiceDialog.setCanceledOnTouchOutside(false);
                    smartServiceDialog.show();
                } else if (data.showFlag == 2) {
                    SmartServiceDialog smartServiceDialog = new SmartServiceDialog(getContext(), true, data);
                    smartServiceDialog.setCanceledOnTouchOutside(false);
                    smartServiceDialog.show();
                } else {
                    Intent intent;
                    // For the "more" path the device in the bundle gets the smart and SIM fields
                    // before MoreOperationActivity starts. Otherwise a stored preference picks the
                    // web or native single-device screen, and type 4 is put in the bundle.
                    if (isMore) {
                        intent = new Intent(getContext(), MoreOperationActivity.class);
                        Device device = (Device) bundle.getSerializable("device");
                        device.showFlag = data.showFlag;
                        device.smartTime = data.smartTime;
                        device.simExpiration = data.simExpiration;
                        // smartNum is kept as a String on Device, so the numeric value is
                        // converted here.
                        device.smartNum = String.valueOf(data.smartNum);
                        bundle.putSerializable("device", device);
                    } else {
                        if (getActivity().getSharedPreferences("web_map_shared",
                                Context.MODE_PRIVATE).getBoolean("is_show_web_map",
                                false)) { //是否采用网页地图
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
        } else if (event.flag.equals(C.message.getFailureFlag("GetSmartInfoAndSim"))
                && event.caller.equals("ListItemFragmentOffline.onItemClick")) {
            smartInfoPending = false;
        }
        // Any event whose type is 7 reloads the list, whatever its flag.
        if (event.type == 7) {
            refresh();
        }

        // The caller is matched with contains on the simple class name, unlike the exact caller
        // matches above.
        if (event.flag.equals(C.message.getSuccessFlag(
                "CheckAppPlatformService")) && event.caller.contains(ListItemFragmentOffline.class.getSimpleName())) {

            if (event.getCode() == 0 && !event.getData().isNullRecord) {
                PlatformServiceEntity entity = (PlatformServiceEntity) event.getData().getData();
                // A missing entity or a check result other than 1 opens the agent dialog. A result
                // of 1 shows the renewal tips with the expiry time.
                if (entity == null || entity.getCheckResult() != 1) {
                    showAgentDialog();
                } else {
                    RenewalTipsDialog.getInstance().show(requireContext(), imei, entity.getExpiredTime()).show();
                }
            } else {
                showAgentDialog();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("CheckAppPlatformService")) && event.caller.contains(ListItemFragmentOffline.class.getSimpleName())) {
            showAgentDialog();
        }
    }

    /**
     * Saves imei, bundle and isMore for the GetSmartInfoAndSim response branch. A newer click
     * before that response arrives is ignored.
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

    private String name, phone;  //展期代理商信息

    /**
     * Creates one dialog on first use and reuses it, updating it each time with the latest phone
     * and name, and shows it only if it is not already showing.
     */
    private void showAgentDialog() {
        if (agentDialog == null) {
            agentDialog = new AgentDialog(requireActivity());
        }
        agentDialog.setText(phone).setAgentText(name);
        if (!agentDialog.isShowing()) {
            agentDialog.show();
        }
    }


    /**
     * Saves the agent name and phone for showAgentDialog and the IMEI for the renewal tips, then
     * asks whether the platform service is active.
     */
    @Override
    public void onExpiredItemClick(String agent, String userPhone, String imei, Bundle bundle, boolean isMore) {
        name = agent;
        phone = userPhone;
        this.imei = imei;
        mSProxy.Method("CheckAppPlatformService", imei, "");
    }


    /**
     * Reloads the list every time the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
    }

}
