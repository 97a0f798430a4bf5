/*
 * Shows the user's system messages in a pull-to-refresh list that pages from the server and can be
 * emptied with one delete. Loading runs through pageHelper: a reset plus nextPage leads to
 * onNextPage, which sends a QuerySystemMsg request, and the reply arrives on the EventBus in
 * onEventMainThread, which hands it to doOnSucc or doOnFail to fill the adapter. The parent
 * AlarmFragment reports hide and delete actions back through its listener interfaces, and the
 * fragment drives the parent's badge through showMsg and hideMsg. Delayed reloads after a delete
 * or a push go through AlarmHandler, whose pending messages are dropped whenever the page is
 * hidden or paused.
 */
package com.fennovel.app.modules.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SimCardBean;
import com.fennovel.app.entitys.SystemAlarmInfo;
import com.fennovel.app.entitys.SystemMsgObjData;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.message.adapter.SystemFragmentAdapter;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.SmartServiceDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class SystemMessageFragment extends BaseFragment implements AlarmFragment.OnSystemMessageFragmentHidden, AlarmFragment.OnSystemMessageFragmentDelete, PageHelper.onPageHelperListener,
        PullToRefreshBase.OnRefreshListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SystemFragmentAdapter.OnMessgaePayClickListener {
    /**
     * Set once the layout is inflated, so the visibility callbacks don't touch views or pageHelper
     * before they exist.
     */
    private boolean isHasView = false;
    /**
     * Mirrors the parent's hidden state from onHidden. Pager visibility is checked separately
     * through getUserVisibleHint.
     */
    private boolean isVisiable = true;

    /**
     * Kept from the last pay click so they can be forwarded to PayActivity once the SIM lookup
     * reply arrives.
     */
    private int alarmInfoType;
    private int pageLevel;
    private String imei;

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Holds only the records of the most recent page reply, because each successful response
     * replaces it rather than appending to it.
     */
    private List<SystemAlarmInfo> mAlarmInfoList;
    private SystemFragmentAdapter adapter;

    private PageHelper pageHelper;
    private LoadingView loadingView;
    private AlertDialog mDialog;
    private SystemMsgObjData msgData;
    private AlarmFragment alarmFragment;

    public SystemMessageFragment() {
    }

    /**
     * The parent supplies the hidden and delete callbacks and the badge methods, and initView
     * registers with it.
     */
    public SystemMessageFragment(AlarmFragment fragment) {
        this.alarmFragment = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        isHasView = true;
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.common_list);
        loadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        return view;
    }

    /**
     * initView runs here, after onCreateView has found the list and loading views it configures.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void initNavigationBar() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are delivered for the whole fragment
        // lifetime and not just while its view exists.
        EventBus.getDefault().register(this);
    }

    private AlarmHandler alarmHandler;

    /**
     * Holds the fragment through a weak reference, so delayed messages don't keep a finished
     * fragment alive. Message 2 reloads with the pull animation shown, and message 3 shows the
     * result text for arg1, closes the progress dialog and reloads without the animation.
     */
    private static class AlarmHandler extends Handler {
        WeakReference<SystemMessageFragment> fragmentReference;

        public AlarmHandler(SystemMessageFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SystemMessageFragment fragment = fragmentReference.get();
            switch (msg.what) {
                case 2:
                    fragment.resetShow(true);
                    break;
                case 3:
                    fragment.showToast(RetCode.getCodeMsg(fragment.getActivity(), msg.arg1));
                    fragment.closeProgressDialog();
                    fragment.resetShow(false);
                    break;
            }
        }
    }

    private void initView() {
        if (alarmFragment == null && getParentFragment() instanceof AlarmFragment) {
            alarmFragment = (AlarmFragment) getParentFragment();
        }
        alarmFragment.setOnSystemMessageFragmentHiddenChanged(this);
        alarmFragment.setOnSystemDeviceMessageFragmentDelete(this);
        adapter = new SystemFragmentAdapter(getContext(), null);
        adapter.setPayClickListener(this);
        pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(0xfff7f8fa));
        pullToRefreshListView.getRefreshableView().setDividerHeight(Functions.dip2px(getContext(), 10));
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnItemClickListener(this);
        pullToRefreshListView.getRefreshableView().setOnScrollListener(this);

        pageHelper = new PageHelper();
        pageHelper.setOnPageHelperListener(this);
        loadingView.setNetworkRetryListener(this);

        // Created last, so delayed messages are only ever queued once the fragment's views and
        // pageHelper are ready.
        alarmHandler = new AlarmHandler(this);
    }

    /**
     * Posts a type 12 event tagged with the push receiver's name as both flag and caller, then
     * cancels every notification this app has shown.
     */
    private void closeRedPoint() {
        EventBusModel eventBusModel = new EventBusModel(12);
        eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
        eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
        EventBus.getDefault().post(eventBusModel);
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Called by the parent when it is hidden or shown. The tab holds this page without a pager, so
     * its showing and hiding is the page's visibility: hiding stops pending reloads, and showing
     * reloads and reports the messages as read.
     */
    @Override
    public void onHidden(boolean hidden) {
        isVisiable = !hidden;
        setUserVisibleHint(!hidden);
    }

    /**
     * True when the list's final row is on screen, for example 20 rows with the last visible
     * position at 19.
     */
    private boolean isLastItemVisible(AbsListView listView) {
        return listView.getLastVisiblePosition() == listView.getCount() - 1;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A header pull restarts paging from the first page. A footer pull asks for the next page
        // only if one is left.
        if (refreshView.isHeaderShown()) {
            pageHelper.reset();
            pageHelper.nextPage();
        } else if (refreshView.isFooterShown()) {
            if (!pageHelper.hasNextPage()) {
                showToast(LanguageUtil.getInstance().getString("data_nomore"));
                // No request goes out here, so the refresh animation has to be ended by hand or it
                // would keep spinning.
                pullToRefreshListView.onRefreshComplete();
            } else {
                pageHelper.nextPage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //查询系统消息状态
        mSProxy.Method("GetSystemMsgStatus", GlobalData.getUser().id);

        // Reloads and reports the messages as read only when the view exists, this is the current
        // page and the parent isn't hidden.
        if (isHasView && getUserVisibleHint() && isVisiable) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the delayed reloads queued by deletes or pushes, so they can't fire while the
        // fragment is in the background.
        if (isHasView) {
            fragmentHiddened(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the stored alarm id when the view goes away, the same value a successful delete
        // clears.
        SharedPre.getInstance(requireActivity().getApplicationContext()).saveAlarmId("");
    }

    /**
     * Passing true only drops queued handler messages. Passing false clears the badge and
     * notifications, then restarts paging from page one.
     */
    public void fragmentHiddened(boolean hidden) {
        if (hidden) {
            alarmHandler.removeCallbacksAndMessages(null);
        } else {
            closeRedPoint();
            alarmFragment.hideMsg(1);
            pageHelper.reset();
            pageHelper.nextPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads and reports the messages as read. Hiding is acted on only when
        // the parent is hidden as well.
        if (isHasView && isVisibleToUser && isVisiable) {
            fragmentHiddened(false);
            //通知服务器消息已读
            mSProxy.Method("ReadSystemMsg", GlobalData.getUser().id);
        } else if (isHasView && !isVisibleToUser && !isVisiable) {
            fragmentHiddened(true);
        }
    }

    /**
     * Runs on the main thread for every EventBus model. The early return covers events that arrive
     * before the view is inflated.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (pullToRefreshListView == null) {
            return;
        }
        // Ends any pull animation for whichever reply arrived.
        pullToRefreshListView.onRefreshComplete();
        //系统消息
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("QuerySystemMsg"))) {
            PackageModel model = eventBusModel.getData();
            // A zero code with an empty-record flag is sent to doOnFail, which shows the no-result
            // view on page one and a no-more-data toast on later pages.
            if (model.code == 0) {
                if (!model.isNullRecord) {
                    mAlarmInfoList = (List<SystemAlarmInfo>) model.getData();
                    doOnSucc();
                } else {
                    doOnFail(model);
                }
            } else {
                doOnFail(model);
            }
            pullToRefreshListView.onRefreshComplete();
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("QuerySystemMsg"))) {
            pullToRefreshListView.onRefreshComplete();
            // The loading view is hidden first, so the network error is shown only when the failed
            // request was for page one.
            pageHelper.pageFail();
            loadingView.setVisibility(View.GONE);
            if (pageHelper.getCurPageIdx() == 1) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNetworkError();
            }
        }
        //查询是否支持使用流量卡，分为已有(直接继续支付)和未获取(是否弹窗获取流量卡)
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("AppSimEntrance")) && eventBusModel.caller.equals("SystemMessageFragment.onMessagePayClick")) {
            closeProgressDialog();
            PackageModel model = eventBusModel.getData();
            if (model.code == 0 && !model.isNullRecord) {
                SimCardBean simCardBean = (SimCardBean) model.getData();
                Bundle bundle = new Bundle();
                // The returned SIM type picks the outcome: a missing or cancelled card gives a
                // toast, an unobtained card offers the service dialog when a service number
                // exists, and any other type opens PayActivity with the card's ICCID and the
                // stored alarm type and page level.
                if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_EXIST)) {
                    showToast("\u672a\u68c0\u6d4b\u5230\u6d41\u91cf\u5361");
                    return;
                } else if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_OBTAINED)) {
                    if (!TextUtils.isEmpty(simCardBean.getServiceTel())) {
                        SmartServiceDialog smartServiceDialog = new SmartServiceDialog(getActivity(), true, simCardBean.getServiceTel());
                        smartServiceDialog.setCanceledOnTouchOutside(false);
                        smartServiceDialog.show();
                    } else {
                        showToast("\u6b64\u529f\u80fd\u5c1a\u672a\u5f00\u653e");
                    }
                    return;
                } else if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_CANCELED)) {
                    showToast("\u6d41\u91cf\u5361\u5df2\u9500\u53f7");
                    return;
                } else {
                    bundle.putString("simNo", simCardBean.getSimInfo().getIccid());
                    bundle.putString("sim_type", simCardBean.getSimType());
                    bundle.putBoolean("is_msg_pay", true);
                    bundle.putInt("alarmInfoType", alarmInfoType);
                    bundle.putInt("pageLevel", pageLevel);
                    startActivity(PayActivity.class, bundle);
                }
            }
        }
        //删除系统消息返回
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("DeleteSystemMsg"))) {
            PackageModel model = eventBusModel.getData();
            // On success the local list is emptied at once, and the reload and the closing of the
            // progress dialog are delayed by 1500 ms through handler message 3, with arg1 carrying
            // the code 0 used for the toast text.
            if (model.code == 0) {
                SharedPre.getInstance(requireActivity().getApplicationContext()).saveAlarmId("");
                mAlarmInfoList.clear();
                Message message = new Message();
                message.what = 3;
                message.arg1 = model.code;
                alarmHandler.sendMessageDelayed(message, 1500);
            } else {
                showToast(RetCode.getCodeMsg(getActivity(), model.code));
                closeProgressDialog();
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("DeleteSystemMsg"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_network_none"));
        }
        //收到推送刷新页面，如果在当前页面直接刷新，如果不在就显示红点
        if (eventBusModel.type == 11 && eventBusModel.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && eventBusModel.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            alarmHandler.sendEmptyMessageDelayed(2, 1500);
            // When the page isn't the visible pager page, the parent shows badge 1. When it is
            // visible and not hidden, the badge and system notifications are cleared.
            if (isHasView && !getUserVisibleHint()) {
                alarmFragment.showMsg(1);
            } else if (isHasView && getUserVisibleHint() && isVisiable) {
                alarmFragment.hideMsg(1);
                closeRedPoint();
            }
        }
    }

    /**
     * Shows the pull header first when asked, then restarts paging from the first page.
     */
    private void resetShow(boolean isPull) {
        if (isPull) {
            pullToRefreshListView.setRefreshing();
        }
        pageHelper.reset();
        pageHelper.nextPage();
    }

    /**
     * A failure on page one replaces the list with the error or no-result view, while on later
     * pages the list stays and only a toast explains the result. pageFail is reported in both
     * cases.
     */
    private void doOnFail(PackageModel model) {
        if (pageHelper.getCurPageIdx() == 1) {
            loadingView.setVisibility(View.VISIBLE);
            if (model == null) {
                loadingView.showNetworkError();
            } else {
                loadingView.showNoResultData();
            }
        } else {
            if (model == null) {

                ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("version_operation_failed"));
            } else if (model.code == 0) {
                ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("data_nomore"));
            } else {
                ToastUtil.showToast(getActivity(), model.code);
            }
        }
        pageHelper.pageFail();
    }

    /**
     * Page one replaces the adapter's rows or shows the no-result view when empty. Later pages
     * append to the rows already shown.
     */
    private void doOnSucc() {
        if (pageHelper.getCurPageIdx() == 1) {
            if (mAlarmInfoList.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoResultData();
            } else {
                adapter.setData(mAlarmInfoList);
                loadingView.setVisibility(View.GONE);
            }
        } else {
            adapter.addData(mAlarmInfoList);
        }
        if (pageHelper.getCurPageIdx() == 1) {
            pullToRefreshListView.setSelection(0);
        }
        // Reports how many records this page returned to pageHelper, which later answers
        // hasNextPage.
        pageHelper.pageDone(mAlarmInfoList.size());
    }

    /**
     * The retry button on the loading view restarts from page one.
     */
    @Override
    public void onNetworkRetryEvent() {
        pageHelper.reset();
        pageHelper.nextPage();
    }

    @Override
    public void onNextPage(int pageIndex, int pageSize) {
        // Without a logged-in user id no request is sent, so no reply arrives and the list stays
        // as it is.
        if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
            return;
        }
        // Page index and size go to the server as strings, for example page 2 as "2".
        mSProxy.Method("QuerySystemMsg", "" + pageIndex, "" + pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any scroll state change with the last row on screen starts an automatic next-page load while
     * pages remain.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isLastItemVisible(view) && pageHelper.hasNextPage()) {
            pullToRefreshListView.setAutoPullUpLoading(true);
            pageHelper.nextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Asks for confirmation first. Only the OK button shows the wait dialog and sends
     * DeleteSystemMsg for the user, and the wait dialog is closed later by the delete reply or by
     * handler message 3.
     */
    private void deleteAlarms() {
        mDialog = new AlertDialog.Builder(getActivity()).setMessage(mLanguageUtil.getString("common_confirm_empty_2")).setPositiveButton(mLanguageUtil.getString("common_ok"), (dialog, which) -> {
            showProgressDialog(mLanguageUtil.getString("common_wait_text"));
            mDialog.dismiss();
            mSProxy.Method("DeleteSystemMsg", GlobalData.getUser().id);
        }).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), (dialog, which) -> mDialog.dismiss()).show();
    }


    @Override
    public void delete() {
        // The list is null until the first successful page, so both a null and an empty list show
        // the nothing-to-delete toast instead of the dialog.
        if (mAlarmInfoList == null || mAlarmInfoList.size() == 0) {
            showToast("\u65e0\u53ef\u5220\u9664\u6570\u636e");
        } else {
            deleteAlarms();
        }
    }


    @Override
    public void onMessagePayClick(SystemMsgObjData msgData, int alarmInfoType, int pageLevel) {
        this.msgData = msgData;
        this.alarmInfoType = alarmInfoType;
        this.pageLevel = pageLevel;
        showProgressDialog("\u52a0\u8f7d\u4e2d");
        mSProxy.Method("AppSimEntrance", msgData.imei);
    }
}
