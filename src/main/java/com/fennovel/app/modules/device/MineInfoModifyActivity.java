/*
 * A single edit screen for the nickname, phone or email, chosen by the int extra modify (0, 1 or
 * 2, default 0) that onCreate reads. initview sets the label, hint, length limit and current value
 * for that mode, and it also sets mTitle, which is why initNavigationBar is called after it.
 * comfirm validates the trimmed text, shows a progress dialog and sends editUser with the user's
 * id, name, phone and email, replacing only the edited field. onEventMainThread handles the
 * editUser reply. Code 0 writes the new value back to the local stores and finishes, any other
 * code shows its message and keeps the screen open, and the failure flag shows a generic error.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_mine_info_modify)
public class MineInfoModifyActivity extends BaseActivity {

    @ViewInject(R.id.bt_confirm)
    Button btConfirm;

    /**
     * One input field reused by all three modes.
     */
    @ViewInject(R.id.mine_account_content_text)
    private ContainsEmojiEditText mAccountContent;

    @ViewInject(R.id.mine_account_text)
    private TextView mAccountTitle;

    /**
     * 0 is nickname, 1 is phone and 2 is email; any other value leaves the field without a preset
     * value, and comfirm then sends nothing.
     */
    private int mModify;
    /**
     * Set only in initview, so it is null until then and stays null for an unknown mode.
     */
    private String mTitle;
    /**
     * This is bound to the same view as mAccountTitle, so for modes 0 to 2 initview replaces the
     * common_account text set through this field with the mode's label.
     */
    @ViewInject(R.id.mine_account_text)
    TextView tvAccount;


    private final String USERNAME_TYPE = "[\\u4e00-\\u9fa5\\w@\\u0020]*";
    private final String PHONE_TYPE = "0123456789";
    private final String EMAIL_TYPE = "\\w+?@[a-zA-Z\\d]+?(\\.[a-zA-Z\\d]+)*\\.[a-zA-Z]+";

    private void initview() {
        btConfirm.setText(mLanguageUtil.getString("common_ok"));
        tvAccount.setText(mLanguageUtil.getString("common_account"));
        mAccountContent.setHint(mLanguageUtil.getString("mine_server_text"));
        // Clicking the field only logs the analytics event for the current mode.
        mAccountContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mModify==0){
                    BuryingPointUtils.onEvent(MineInfoModifyActivity.this, "c_app_tqzx_wd_grzl_ncsr");
                }else if (mModify==1){
                    BuryingPointUtils.onEvent(MineInfoModifyActivity.this, "c_app_tqzx_wd_grzl_dhsr");

                }else if (mModify==2){
                    BuryingPointUtils.onEvent(MineInfoModifyActivity.this, "c_app_tqzx_wd_grzl_yxsr");

                }

            }
        });

        switch (mModify) {
            case 0:
                mTitle = mLanguageUtil.getString("common_client_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_nick_text"));
                mAccountContent.setHint(mLanguageUtil.getString("nick_name_hint"));
                // setFilters replaces any filters the field already has, and the 50-character
                // limit matches the upper bound that comfirm checks.
                mAccountContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                mAccountContent.setText(SharedPre.getInstance(getApplicationContext()).getUserName());
                break;
            case 1:
                mTitle = mLanguageUtil.getString("common_clientphone_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_phone_text"));
                mAccountContent.setHint(mLanguageUtil.getString("please_enter_phone"));
                // Eleven characters fits the phone pattern, since its three-digit prefix plus
                // eight digits always makes 11 digits.
                mAccountContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                mAccountContent.setText(GlobalData.getUser().phone);
                break;
            case 2:
                mTitle = mLanguageUtil.getString("common_clientemail_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_email_text"));
                mAccountContent.setHint(mLanguageUtil.getString("please_enter_email"));
                // In this mode the stored email is set before the 50-character filter is
                // installed, so a longer stored value is shown in full; modes 0 and 1 install the
                // filter first.
                mAccountContent.setText(GlobalData.getUser().email);
                mAccountContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                break;
            default:
                break;
        }
        // Moves the cursor to the end of the preset text so that typing appends to it.
        if (!mAccountContent.getText().toString().isEmpty()) {
            mAccountContent.setSelection(mAccountContent.getText().length());
        }
    }

    /**
     * Called with the confirm view. The text is trimmed before validation, so surrounding spaces
     * neither count toward the length nor reach the server.
     */
    public void comfirm(View view) {
        String content = mAccountContent.getText().toString().trim();
        switch (mModify) {
            case 0:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_ncxgqd");

                // A nickname must be 3 to 50 characters after trimming: " ab " trims to "ab" (2
                // characters) and is rejected, while "abc" is sent.
                if (content.length() < 3 || content.length() > 50) {
                    showToast(mLanguageUtil.getString("nick_name_long"));
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                // editUser always carries all four fields, and the unchanged ones come from
                // GlobalData.getUser().
                mSProxy.Method("editUser", GlobalData.getUser().id, content, GlobalData.getUser().phone, GlobalData.getUser().email);
                break;
            case 1:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_dhxgqd");

                // Requires a whole 11-digit number starting with 130-139, 150-159 except 154,
                // 180-189, 170, 147, 176, 175 or 145. For example, 13812345678 passes and
                // 15412345678 fails.
                if (!content.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9])|170|147|176|175|145)\\d{8}$")) {
                    ToastUtil.showToast("请填写正确的手机号码");
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                mSProxy.Method("editUser", GlobalData.getUser().id, GlobalData.getUser().name, content, GlobalData.getUser().email);
                break;
            case 2:
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_yxxgqd");

                if (!content.matches(EMAIL_TYPE)) {
                    showToast(mLanguageUtil.getString("please_enter_right_email"));
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                mSProxy.Method("editUser", GlobalData.getUser().id, GlobalData.getUser().name, GlobalData.getUser().phone, content);
                break;
            default:
                closeProgressDialog();
                break;
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Read before initview, which depends on it; a missing extra falls back to nickname mode.
        mModify = getIntent().getIntExtra("modify", 0);
        initview();

        // Called here because mTitle is only known once initview has run.
        initNavigationBar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every bus event but acts only on the editUser success and failure flags, and a
     * success flag still needs getCode() == 0 to count as saved.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("editUser"))) {
            closeProgressDialog();
            if (eventBusModel.getCode() == 0) {
                showToast(mLanguageUtil.getString("revise_success_hint"));
                switch (mModify) {
                    case 0:
                        // The nickname is written to SharedPre, which MineFragment and
                        // MineInfoActivity read on resume; GlobalData's user name is updated only
                        // for normal users.
                        SharedPre.getInstance(getApplicationContext()).saveUserName(mAccountContent.getText().toString().trim());
                        if(GlobalData.isNormalUser){
                            UserInfo userInfo = GlobalData.getUser();
                            userInfo.name = mAccountContent.getText().toString().trim();
                            GlobalData.setUser(userInfo);
                        }
                        break;
                    case 1:
                        // The phone and email are changed in place on the shared user object,
                        // which MineInfoActivity reads in initView.
                        GlobalData.getUser().phone = mAccountContent.getText().toString().trim();
                        break;
                    case 2:
                        GlobalData.getUser().email = mAccountContent.getText().toString().trim();
                        break;
                    default:

                        break;
                }
                // The screen finishes only on success, so after an error the user stays here and
                // can retry.
                finish();
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), eventBusModel.getCode()));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("editUser"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }


}
