/*
 * Builds the "mine" tab, a fragment whose buttons open the profile, feedback, service provider,
 * fence, question, command log, about, order, settings and web-view screens, most of them after
 * logging an analytics event. It also runs a red dot through the default EventBus. It registers in
 * onCreate and unregisters in onDestroy. It shows the dot on a type 9 event and hides it on a type
 * 10 event whose flag and caller both name the push receiver class. The customer-service button
 * posts that type 10 event itself, so tapping it clears the dot. Each time the tab resumes, it
 * sends GetSuggestionUnCheckNumberNew and reloads the user name.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.udesk.UdeskSDKManager;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.modules.setting.AboutActivity;
import com.fennovel.app.modules.setting.SettingActivity;
import com.fennovel.app.modules.udesk.UDeskManager;
import com.fennovel.app.modules.user.MyOrderActivity;
import com.fennovel.app.modules.user.NewOpinionActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.CommonDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Objects;

@SuppressLint("NonConstantResourceId")
public class MineFragment extends BaseFragment {
    /**
     * Only onEventMainThread toggles this dot, and it is injected by id rather than looked up in
     * onCreateView like mMineName.
     */
    @ViewInject(R.id.iv_red_point)
    ImageView ivRedPot;
    /**
     * Looked up by hand in onCreateView and filled in onResume, so it is null until the view has
     * been inflated.
     */
    private TextView mMineName;
    @ViewInject(R.id.status_bar_view)
    View mStatusBar;
    /**
     * Hidden for taste accounts in onActivityCreated; tapping it opens WebViewActivityV2, with an
     * extra choice on test-host builds.
     */
    @ViewInject(R.id.iv_value_added_services)
    ImageView ivValueAddedServices;


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("myserver"));
        getNavigation().setShowBackButton(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBarView(mStatusBar);
        // Checked only when onActivityCreated runs, so a change of account type shows only after
        // the view is created again.
        ivValueAddedServices.setVisibility(Functions.isTasteAccount() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    /**
     * A single handler serves every clickable row, and each case maps a view id to its target
     * screen, mostly after logging an analytics event.
     */
    @OnClick({R.id.tv_server, R.id.rl_fence_manager, R.id.rl_problems, R.id.rl_command_log,
            R.id.tv_feedback, R.id.iv_custom_service, R.id.mine_icon_layout, R.id.rl_about_us, R.id.rl_mine_order, R.id.iv_value_added_services,R.id.iv_settings})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_icon_layout:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_grzl_tb");
                startActivity(MineInfoActivity.class);
                break;
            case R.id.tv_feedback:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_yjfk_tb");
                startActivity(NewOpinionActivity.class);
                break;
            case R.id.iv_custom_service:
                // Users for whom getIsTuqiangUser is false get the feedback screen instead of the
                // customer-service chat.
                if (!GlobalData.getIsTuqiangUser()){
                    startActivity(new Intent(getContext(), NewOpinionActivity.class));
                }else {
                    showToast("客服系统连接中...");
                    // A type 10 event with the receiver class as both flag and caller is exactly
                    // what onEventMainThread treats as no unread messages, so this fragment hides
                    // its own red dot through the bus, and any other subscriber checking the same
                    // pair sees it too.
                    EventBusModel eventBusModel = new EventBusModel(10);
                    eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    EventBus.getDefault().post(eventBusModel);
                    mSProxy.Method("UpdateCheckFlag","");//标记已查看意见反馈小红点

                    UDeskManager.getInstance().startEntry(getActivity(), C.key.UDESK_EUID);//跳转对话框界面
                    //此处处理座席离线消息的重复发送，true表示进入座席对话框的时候发送上次座席离线的消息，false表示不发送
                    UdeskSDKManager.getInstance().setCustomerOffline(true);
                }
                break;
            case R.id.tv_server:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_fwsan");
                startActivity(MineServerProviderActivity.class);
                break;
            case R.id.rl_fence_manager:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_wlgl_tb");
                startActivity(FenceManagerActivity.class);
                break;
            case R.id.rl_problems:
                startActivity(UsualQuestionActivity.class);
                break;
            case R.id.rl_command_log:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_zlrz_tb");
                // Taste accounts get a toast and return before the bundle is built, so no screen
                // opens.
                if (Functions.isTasteAccount(getActivity())) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }
                Bundle bundle = new Bundle();
                // From this entry point the imei extra is always the empty string.
                bundle.putString("imei", "");
                startActivity(CommandLogActivity.class,bundle);
                break;
            case R.id.rl_about_us:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_sz_gywmdj");
                startActivity(AboutActivity.class);
                break;
            case R.id.rl_mine_order:
                startActivity(MyOrderActivity.class);
                break;
            case R.id.iv_value_added_services:
                // Only builds whose API_HOST contains the test host offer a choice: the dialog's
                // positive button launches with isLocalRnTest true and the negative one with
                // false, and every other build launches straight away with false.
                if (Constant.API_HOST.contains(Constant.TEST_HOST)) {
                    CommonDialog commonDialog = new CommonDialog(getActivity());
                    commonDialog.createDialog();
                    commonDialog.setTextTitle("是否进入本地直调模式?（需连接电脑）");
                    commonDialog.setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener2() {
                        @Override
                        public void onNegativeButtonClick(Object data) {
                            Intent intent = new Intent(getActivity(), WebViewActivityV2.class);
                            intent.putExtra("isLocalRnTest", false);
                            startActivity(intent);
                            // Objects.requireNonNull throws if the fragment is no longer attached
                            // when the button is pressed; the transition is applied right after
                            // startActivity so that it belongs to this launch.
                            animationFadeInAndOut(Objects.requireNonNull(getActivity()));
                            commonDialog.closeDialog();
                        }

                        @Override
                        public void onPositiveButtonClick(Object data) {
                            Intent intent = new Intent(getActivity(), WebViewActivityV2.class);
                            intent.putExtra("isLocalRnTest", true);
                            startActivity(intent);
                            animationFadeInAndOut(Objects.requireNonNull(getActivity()));
                            commonDialog.closeDialog();
                        }
                    });

                    commonDialog.showDialog();
                }else {
                    Intent intent = new Intent(getActivity(), WebViewActivityV2.class);
                    intent.putExtra("isLocalRnTest", false);
                    startActivity(intent);
                    animationFadeInAndOut(Objects.requireNonNull(getActivity()));
                }
                break;
            case R.id.iv_settings:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_sz_tb");
                startActivity(SettingActivity.class);
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just while it is visible, so red-dot
        // events still update ivRedPot while another tab is shown; this must stay paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_minev2, container, false);
        mMineName = view.findViewById(R.id.mine_icon_name);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the default bus keeps a reference to the destroyed fragment and keeps
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for every EventBusModel posted on the default bus, not only
     * red-dot events, and it closes any progress dialog first, whatever the event.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        closeProgressDialog();

        // Type 9 with both strings naming the push receiver means there are unread messages and
        // type 10 with the same strings means there are none; any other event leaves the dot as it
        // is.
        if (eventBusModel.type == 9 && eventBusModel.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && eventBusModel.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")){//有消息
            ivRedPot.setVisibility(View.VISIBLE);
        }else if (eventBusModel.type == 10 && eventBusModel.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && eventBusModel.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")){//没消息
            ivRedPot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * overridePendingTransition only affects the transition started just before it, which is why
     * every caller invokes this right after startActivity.
     */
    public void animationFadeInAndOut(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not once per creation.
        mSProxy.Method("GetSuggestionUnCheckNumberNew");
        // Reads the name that MineInfoModifyActivity saves through saveUserName, so an edited
        // nickname appears as soon as the user comes back to this tab.
        mMineName.setText(SharedPre.getInstance(requireActivity().getApplicationContext()).getUserName());
    }

}
