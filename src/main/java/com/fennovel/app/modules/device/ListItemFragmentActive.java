/*
 * Shows the device list tab for inactive devices (request type "3") as an expandable list of
 * organisation groups, with their devices loaded group by group. getNetData asks for the group
 * list, and the fragment expands the first group using devices already inside that response.
 * GroupClick fetches the devices of any other group through getChildNetData when it opens. All
 * server replies come back through onEventMainThread, which matches them by flag and caller. A
 * device tap is checked against smart-service and platform-service status before the app navigates
 * or shows a dialog. The last tapped item's bundle, imei, name and phone are kept in fields until
 * the reply arrives.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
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

public class ListItemFragmentActive extends ListItemFragment {
    /**
     * Group list from the latest successful GetOrganizeForDevList reply; group positions in the
     * header, click and child-request methods index into it.
     */
    private List<DevListOrganize> mActiveCarList = new ArrayList<DevListOrganize>();
    /**
     * Id of the group whose devices were last requested; a child reply is stored under this key
     * only when no queued group is waiting, because the reply itself carries no group id.
     */
    private String mGroupId;
    private boolean isMore;
    private Bundle bundle;
    private String imei;
    private String name;
    private String phone;
    private boolean smartInfoPending;

    private AgentDialog agentDialog;

    /**
     * Creates the dialog once and reuses it. The phone and name from the latest onExpiredItemClick
     * are pushed in on every call, and show is skipped if the dialog is already visible, so
     * repeated replies do not stack windows.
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
     * 悬浮头部刷新
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void DockingHeaderUpdate(View v, int groupPosition, boolean isExpanded) {
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_groupaddimg);
        TextView tv_groupname = (TextView) v.findViewById(R.id.tv_groupname);
        tv_groupname.setTextColor(Color.argb(255, 48, 48, 48));
        TextView tv_total = (TextView) v.findViewById(R.id.tv_total);

        // The header count falls back in steps. A group with total null and five devices in
        // deviceInfoList shows "(5)". A null total with no devices, or an empty string total,
        // shows "(0)".
        String total = mActiveCarList.get(groupPosition).total;
        if (total == null && mActiveCarList.get(groupPosition).deviceInfoList != null && mActiveCarList.get(groupPosition).deviceInfoList.size() > 0) {
            total = mActiveCarList.get(groupPosition).deviceInfoList.size() + "";
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }

        // The server's literal default-group name is swapped for the localized default_group
        // string; any other name is shown as is.
        if ("默认组".equals(mActiveCarList.get(groupPosition).organizeName)) {
            tv_groupname.setText(mLanguageUtil.getString("default_group"));
        } else {
            tv_groupname.setText(mActiveCarList.get(groupPosition).organizeName);
        }
        tv_total.setText("(" + total + ")");

        // The arrow follows the list view's own expanded state for this group, not the isExpanded
        // argument.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition)) {
            imageView.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            imageView.setBackgroundResource(R.drawable.selected_up_down);
        }
    }

    /**
     * Holder of the last group header whose devices were requested. It is queued with its group
     * id, and the child reply hides the spinner of the queued header it answers.
     */
    public DeviceListAdapter.GroupHolder mHolder;

    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only opening a group triggers a load; collapsing does nothing here.
        if (!parent.isGroupExpanded(groupPosition)) {
            mGroupId = mActiveCarList.get(groupPosition).id;
            // Devices are fetched only when the adapter has no child entry for this group id, so
            // groups already loaded reopen from cache. The spinner replaces the count until the
            // reply arrives.
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mActiveCarList.get(groupPosition).id)) {
                mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                queueChildNetData(groupPosition, mGroupId, mHolder);
            }
        }
    }

    /**
     * 子级刷新数据
     */
    @Override
    public void getChildNetData(int position) {
        // tabid 0-所有 1-在线 2-离线 3-不活跃,userid,orgid
        mSProxy.Method("GetDeviceByOrgIdForDevList",
                "3",
                GlobalData.getUser().id,
                mActiveCarList.get(position).id
        );
    }

    /**
     * 父级刷新数据
     */
    @Override
    public void getNetData() {
        // Returns without requesting anything when the proxy has not been set.
        if (mSProxy==null){
            return;
        }
        //type  0-所有 1-在线 2-离线 3-不活跃, userid, deviceid
        mSProxy.Method("GetOrganizeForDevList", "3", GlobalData.getUser().id, "");
        // Collapses every group of the current list, so no expansion state carries over to the
        // group list the new reply brings.
        for (int i = 0; i < mActiveCarList.size(); i++) {
            mRefreshView.getRefreshableView().collapseGroup(i);
        }
    }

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
    public void onEventMainThread(EventBusModel model) {

        // A success reply is handled only when its caller is this fragment's getNetData; replies
        // from sibling tabs using the same method are ignored.
        if (model.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList"))) {
            if (model.caller.equals("ListItemFragmentActive.getNetData")) {
                PackageModel log = model.getData();
                if (log.code == 0) {
                    if (!log.isNullRecord) {
                        mActiveCarList = ((DevListData) log.getData()).orgList;
                        if (mActiveCarList.size() == 0) {
                            mAdapter.setGroupData(mActiveCarList);
                            mAdapter.notifyDataSetChanged();
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData();
                        } else {
                            int on = ((DevListData) log.getData()).onlineNum;
                            int off = ((DevListData) log.getData()).offlineNum;
                            int in = ((DevListData) log.getData()).inActiveNum;
                            // The "all" tab shows the sum of the three counts, for example 3
                            // online + 2 offline + 1 inactive = 6. The tab titles are rewritten
                            // only while ListFragment.mDevTotal is below 1000.
                            int total = on + off + in;
                            if(ListFragment.mDevTotal < 1000) {
                                ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), total));
                                ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), on));
                                ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), off));
                                ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), in));
                            }
                            mAdapter.setGroupData(mActiveCarList);
                            Map<String, List<Device>> map = new HashMap<String, List<Device>>();
                            //加载第一组子项目
                            map.put(mActiveCarList.get(0).id, mActiveCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
                            mAdapter.setChildData(map);
                            if (map.size() > 0) {
                                mRefreshView.getRefreshableView().expandGroup(0, true);
                            }
                            mAdapter.notifyDataSetChanged();

                            mLoadingView.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty record resets only this tab's count to 0; the other tab titles
                        // keep their earlier values.
                        ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    }
                } else {
                    showToast(log.msg);
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
                // Ends the pull-to-refresh spinner on every success path: data, empty record or
                // server error code.
                mRefreshView.onRefreshComplete();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList"))) {
            if (model.caller.equals("ListItemFragmentActive.getNetData")) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
                mRefreshView.onRefreshComplete();
            }
        }

        //子设备数据刷新
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList"))) {
            if (model.caller.equals("ListItemFragmentActive.getChildNetData")) {
                // Restores the header of the group this reply answers, before the result code is
                // checked, so the spinner also clears when the server reports an error, and sends
                // the next queued group's request.
                String groupId = takePendingChild(mActiveCarList, mHolder, mGroupId);
                PackageModel log = model.getData();
                if (log.code == 0) {
                    if (!log.isNullRecord) {
                        Map<String, List<Device>> map = new HashMap<String, List<Device>>();
                        List<Device> childList = (List<Device>) log.getData();

                        if (ListFragment.isSortByChinese) {
                            // Devices are reordered by hanziComparator only when Chinese sorting
                            // is on; otherwise server order is kept.
                            Collections.sort(childList, hanziComparator);
                        }
                        map.put(groupId, childList);
                        // addChildData adds to the existing cache, unlike setChildData, so groups
                        // loaded earlier stay loaded.
                        mAdapter.addChildData(map);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
                    }
                } else {
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
                }
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList"))) {
            if (model.caller.equals("ListItemFragmentActive.getChildNetData")) {
                takePendingChild(mActiveCarList, mHolder, mGroupId);
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
            }
        }
        //设备名称变化后重新加载分组
        if (model.flag.equals("devicename")) {
            // Returning here ends the whole handler, so the later checks for the same event (type
            // 7, smart info, platform service) are skipped when there are no groups.
            if (mActiveCarList == null || mActiveCarList.size() == 0 || mActiveCarList.get(0) == null) {
                return;
            }
            // Every group is expanded without animation, then only group 0 is reloaded and left
            // open, and groups from index 1 are collapsed. Their cached children were dropped by
            // setChildData, so they refetch when opened.
            for (int i = 0; i < mActiveCarList.size(); i++) {
                mRefreshView.getRefreshableView().expandGroup(i, false);
            }

            Map<String, List<Device>> map = new HashMap<String, List<Device>>();
            //加载第一组子项目
            map.put(mActiveCarList.get(0).id, mActiveCarList.get(0).getDevicePyList(ListFragment.isSortByChinese));
            mAdapter.setChildData(map);
            if (map.size() > 0) {
                mRefreshView.getRefreshableView().expandGroup(0, true);
            }
            mAdapter.notifyDataSetChanged();
            for (int i = 1; i < mActiveCarList.size(); i++) {
                mRefreshView.getRefreshableView().collapseGroup(i);
            }
        }
        if (model.flag.equals(C.message.getSuccessFlag("GetSmartInfoAndSim"))) {
            if (model.caller.equals("ListItemFragmentActive.onItemClick")) {
                smartInfoPending = false;
                PackageModel log = model.getData();
                if (log.code == 0 && log.getData() != null) {
                    SmartInfoAndSimBean smartInfoAndSimBean = (SmartInfoAndSimBean) log.getData();
                    // The reply does not carry the device id, so the imei saved by onItemClick is
                    // attached before the bean is passed to the dialog.
                    smartInfoAndSimBean.imei = imei;
                    // showFlag 1 and 2 both open a non-cancelable SmartServiceDialog, differing
                    // only in the boolean passed, and stop there. Any other value goes on to
                    // navigation.
                    if (smartInfoAndSimBean.showFlag == 1) {
                        SmartServiceDialog smartServiceDialog = new SmartServiceDialog(getContext(), false, smartInfoAndSimBean);
                        smartServiceDialog.setCanceledOnTouchOutside(false);
                        smartServiceDialog.show();
                        return;
                    } else if (smartInfoAndSimBean.showFlag == 2) {
                        SmartServiceDialog smartServiceDialog = new SmartServiceDialog(getContext(), true, smartInfoAndSimBean);
                        smartServiceDialog.setCanceledOnTouchOutside(false);
                        smartServiceDialog.show();
                        return;
                    } else {
                        if (isMore) {
                            Intent intent = new Intent(getContext(), MoreOperationActivity.class);
                            // The device in the saved bundle is updated with the smart and SIM
                            // fields and put back, so MoreOperationActivity receives the fresh
                            // values.
                            Device device = (Device) bundle.getSerializable("device");
                            device.showFlag = smartInfoAndSimBean.showFlag;
                            device.smartTime = smartInfoAndSimBean.smartTime;
                            device.simExpiration = smartInfoAndSimBean.simExpiration;
                            device.smartNum = String.valueOf(smartInfoAndSimBean.smartNum);
                            bundle.putSerializable("device", device);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // A stored preference picks the web-map or native single-device
                            // screen; it is false when never set. Type 4 is added to the bundle
                            // for either screen.
                            boolean is_show_web_map = getActivity().getSharedPreferences("web_map_shared", 0).getBoolean("is_show_web_map", false);
                            Intent intent;
                            if (is_show_web_map) {
                                intent = new Intent(getContext(), DeviceSingleWebActivity.class);
                            } else {
                                intent = new Intent(getContext(), DeviceSingleActivity.class);
                            }

                            bundle.putInt("type", 4);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetSmartInfoAndSim"))) {
            if (model.caller.equals("ListItemFragmentActive.onItemClick")) {
                smartInfoPending = false;
            }
        }
        // Any event of type 7 reloads this tab through the inherited refresh, whatever its flag.
        if (model.type == 7) {
            refresh();
        }
        // The caller is matched with contains on the simple class name, not on an exact method
        // caller as above.
        if (model.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService")) && model.caller.contains(ListItemFragmentActive.class.getSimpleName())) {
            if (model.getCode() == 0 && !model.getData().isNullRecord) {
                PlatformServiceEntity platformServiceEntity = (PlatformServiceEntity) model.getData().getData();
                // Only checkResult 1 opens the renewal dialog with the expiry time. Every other
                // outcome, including a null entity, an error code, an empty record or a failed
                // request, falls back to the agent contact dialog.
                if (platformServiceEntity != null && platformServiceEntity.getCheckResult() == 1) {
                    RenewalTipsDialog.getInstance().show(requireContext(), imei, platformServiceEntity.getExpiredTime()).show();
                } else {
                    showAgentDialog();
                }
            } else {
                showAgentDialog();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("CheckAppPlatformService")) && model.caller.contains(ListItemFragmentActive.class.getSimpleName())) {
            showAgentDialog();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tab reloads each time it becomes visible to the user.
        if (isVisibleToUser) {
            refresh();
        }
    }

    @Override
    public void onItemClick(String deviceId, Bundle bundle, boolean isMore) {
        // The bundle, flag and device id are kept so the GetSmartInfoAndSim reply can finish
        // navigation. A second tap before the reply arrives is ignored.
        if (smartInfoPending) {
            return;
        }
        smartInfoPending = true;
        this.bundle = bundle;
        this.isMore = isMore;
        this.imei = deviceId;
        mSProxy.Method("GetSmartInfoAndSim", deviceId);
    }

    @Override
    public void onExpiredItemClick(String name, String phone, String imei, Bundle bundle, boolean isMore) {
        this.name = name;
        this.phone = phone;
        this.imei = imei;
        // Name and phone are stored first because every non-renewal outcome of this check shows
        // them in the agent dialog.
        mSProxy.Method("CheckAppPlatformService", imei, "");
    }
}
