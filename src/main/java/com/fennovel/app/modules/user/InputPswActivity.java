/*
 * Screen where the user types a password twice, either to finish registration (mode 1) or to reset
 * a forgotten password (mode 2). onCreate reads the mode, phone and validation code from intent
 * extras, then builds the view. The fields are checked locally when they lose focus and again when
 * the button is pressed; only input that passes every check is sent through mSProxy under a
 * request name. The reply comes back over EventBus to onEventMainThread, which matches it by the
 * success and failure flags of that same name. Success leads to RegisterSuccessActivity or to a
 * fresh LoginActivity.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.FilterSpaceTextWatcher;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.user_input_password_activity)
public class InputPswActivity extends BaseActivity {
    @ViewInject(R.id.user_input_page_title_left)
    TextView mTitleLeft;
    @ViewInject(R.id.user_input_page_title_right)
    TextView mTitleRight;
    @ViewInject(R.id.user_enter_account)
    ContainsEmojiEditText mPwdEdit;
    @ViewInject(R.id.user_psw_number)
    ContainsEmojiEditText mPwdAgainEdit;
    @ViewInject(R.id.bt_next)
    Button mConfirmBt;
    @ViewInject(R.id.user_get_code)
    TextView mBtnGetCode;
    @ViewInject(R.id.password_set_error)
    TextView mError;
    @ViewInject(R.id.password_forgot_Prompt)
    TextView tvforgotHint;


    private TextWatcher textWatcher, textWatcherAgain;


    /**
     * Used with find, so it only asks for one digit anywhere in the text.
     */
    private final String NUMBERREGEX = "\\d";              //  用于校验数字NUMBER
    /**
     * The lookaheads demand at least one digit, one uppercase and one lowercase letter. The whole
     * text must be 8 to 50 characters drawn from letters, digits and the listed symbols.
     * "Abcdef12" passes, "abcdef12" fails for lacking an uppercase letter, and "Abc 1234" fails
     * because a space is outside the set.
     */
    private final String CHARACTERRREGEX = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])[0-9a-zA-Z~!@#$%^&*()_+{}:\"|<>?`\\-;',./\\\\]{8,50}$";   //  校验密码是否有效

    /**
     * True only when both patterns match.
     */
    private boolean checkPassword(String psw) {
        if (matchPassword(psw, NUMBERREGEX) && matchPassword(psw, CHARACTERRREGEX)) return true;
        return false;
    }

    /**
     * Compiles the regex on every call and uses find. Because CHARACTERRREGEX is anchored with ^
     * and $, find there tests the whole text.
     */
    private boolean matchPassword(String psw, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(psw);
        if (matcher.find()) return true;
        return false;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("user_set_password"));
        getNavigation().setShowBackButton(false);
    }

    /**
     * Both values come from intent extras in onCreate and are sent with the requests; mValidCode
     * is sent only in mode 2.
     */
    private String mPhone;
    private String mValidCode;
    // 1: 注册, 2: 忘记密码
    public int mDoFunction = 1;

    /**
     * Reads mDoFunction in its final switch, so it must run after onCreate has loaded the mode
     * from the extras.
     */
    public void initView() {
        tvforgotHint.setText(mLanguageUtil.getString("password_forgot_Prompt_by_phone"));
        mConfirmBt.setText(mLanguageUtil.getString("user_next_text"));
        mBtnGetCode.setText(mLanguageUtil.getString("user_get_verification_code"));
        mPwdAgainEdit.setHint(mLanguageUtil.getString("user_text_psw"));
        mPwdEdit.setHint(mLanguageUtil.getString("user_text_login"));
        mTitleRight.setText(mLanguageUtil.getString("user_set_psw"));
        mTitleLeft.setText(mLanguageUtil.getString("user_input_cellphone"));

        mTitleLeft.setTextColor(getResources().getColor(R.color.common_black));
        mTitleRight.setTextColor(getResources().getColor(R.color.common_text_1));
        mBtnGetCode.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        // This hint replaces the one set on the same field a few lines earlier; the repeat field's
        // hint is likewise replaced two lines below.
        mPwdEdit.setHint(mLanguageUtil.getString("common_input_pwd"));
        mPwdEdit.setFilteringChinese(true);
        mPwdAgainEdit.setHint(mLanguageUtil.getString("common_input_psw_repeat"));
        mPwdAgainEdit.setFilteringChinese(true);
        // Both password fields are given the same input type.
        mPwdEdit.setInputType(129);
        mPwdAgainEdit.setInputType(129);
        // On gaining focus in mode 2, this records an analytics event. On losing focus, the length
        // message takes priority, so only text of 8 or more characters reaches the complexity
        // check. Error text is only set here, never cleared.
        mPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mDoFunction == 2) {
                        BuryingPointUtils.onEvent(InputPswActivity.this, "c_app_tqzx_dl_wjmm_srmm");
                    }
                } else {
                    if (mPwdEdit.getText().toString().length() < 8) {
                        mError.setText(mLanguageUtil.getString("common_password_length_hint"));
                    } else if (checkPassword(mPwdEdit.getText().toString()) == false) {
                        mError.setText(mLanguageUtil.getString("too_simple_password"));
                    }
                }
            }
        });
        // Same checks as the first field, with its own analytics event name.
        mPwdAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mDoFunction == 2) {
                        BuryingPointUtils.onEvent(InputPswActivity.this, "c_app_tqzx_dl_wjmm_qrmm");
                    }
                } else {
                    if (mPwdAgainEdit.getText().toString().length() < 8) {
                        mError.setText(mLanguageUtil.getString("common_password_length_hint"));
                    } else if (checkPassword(mPwdAgainEdit.getText().toString()) == false) {
                        mError.setText(mLanguageUtil.getString("too_simple_password"));
                    }
                }
            }
        });

        //管控输入框限制
        textWatcher = new FilterSpaceTextWatcher(mPwdEdit);
        // The watchers are kept in fields so onDestroy can detach them from the same views.
        textWatcherAgain = new FilterSpaceTextWatcher(mPwdAgainEdit);
        mPwdEdit.addTextChangedListener(textWatcher);
        mPwdAgainEdit.addTextChangedListener(textWatcherAgain);

        //显示下方命令按钮
        switch (mDoFunction) {
            // In registration mode the forgot-password hint is hidden and the button reads as
            // register.
            case 1:
                tvforgotHint.setVisibility(View.GONE);
                mConfirmBt.setText(mLanguageUtil.getString("user_register"));
                break;
            // In reset mode the hint stays visible and the button reads as modify.
            case 2:
                mConfirmBt.setText(mLanguageUtil.getString("user_modify"));
                break;
        }
    }

    /**
     * Runs the checks in a fixed order (empty, mismatch, length below 8, complexity), and the
     * first failure shows its message and sends nothing. The complexity check reads the repeat
     * field, which by then equals the first field.
     */
    @OnClick(R.id.bt_next)
    public void onClick(View view) {
        if (mDoFunction == 2) {
            BuryingPointUtils.onEvent(this, "c_app_tqzx_dl_wjmm_ajan");
        }
        if (Functions.isEmptys(mPwdEdit.getText().toString(), mPwdAgainEdit.getText().toString())) {
            mError.setText(mLanguageUtil.getString("common_input_pwd"));
        } else if (!Functions.isEquals(mPwdEdit.getText().toString(), mPwdAgainEdit.getText().toString())) {
            mError.setText(mLanguageUtil.getString("user_password_not_equ"));
        } else if (mPwdEdit.getText().toString().length() < 8) {
            mError.setText(mLanguageUtil.getString("common_password_length_hint"));
        } else if (checkPassword(mPwdAgainEdit.getText().toString()) == false) {
            mError.setText(mLanguageUtil.getString("too_simple_password"));
        } else {
            mError.setText("");
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            // The request name chosen here must match the flags tested in onEventMainThread,
            // because that is how the reply is routed back to this screen.
            if (mDoFunction == 1) {
                mSProxy.Method("reg_setPassword", mPhone, mPwdAgainEdit.getText().toString());
            } else if (mDoFunction == 2) {
                // For a reset, the phone variant is used when Constant.MAP_TYPE equals "baidu"
                // ignoring case, and the email-user variant otherwise. Both send mPhone, the new
                // password and mValidCode.
                if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    mSProxy.Method("reg_resetPassWord", mPhone, mPwdAgainEdit.getText().toString(), mValidCode);
                } else {
                    mSProxy.Method("reg_resetPasswordForEmailUser", mPhone, mPwdAgainEdit.getText().toString(), mValidCode);
                }
            }
        }
        // The shake runs on every click, including a valid submit where the error text has just
        // been cleared.
        Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);
        mError.startAnimation(shakeAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, every EventBusModel posted
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
        // getExtras() is used without a null check, so the launching intent must carry extras.
        // "dofunction" selects mode 1 or 2.
        mDoFunction = getIntent().getExtras().getInt("dofunction");
        mPhone = getIntent().getExtras().getString("phone");
        mValidCode = getIntent().getExtras().getString("validCode");
        // initView, called next, sets both title colours again, so these values are replaced.
        mTitleLeft.setTextColor(getResources().getColor(R.color.common_color_9b9b9b));
        mTitleRight.setTextColor(getResources().getColor(R.color.common_color_3e99ff));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (textWatcherAgain != null) {
            mPwdAgainEdit.removeTextChangedListener(textWatcherAgain);
        }
        if (textWatcher != null) {
            mPwdEdit.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Closes the progress dialog for any event, then runs three independent checks, one per
     * request name. A success flag with code 0 counts as done, and any other code is turned into a
     * message by RetCode. A failure flag shows a generic send-failure toast.
     */
    public void onEventMainThread(EventBusModel event) {
        closeProgressDialog();
        if (event.flag.equals(C.message.getSuccessFlag("reg_setPassword"))) {
            if (event.getCode() == 0) {
                Bundle bundle = new Bundle();
                // Passes the phone as the account, together with the chosen password, on to
                // RegisterSuccessActivity.
                bundle.putString("account", mPhone);
                bundle.putString("pwd", mPwdAgainEdit.getText().toString());
                startActivity(RegisterSuccessActivity.class, bundle);
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("reg_setPassword"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
        //修改密码
        if (event.flag.equals(C.message.getSuccessFlag("reg_resetPassWord"))) {
            if (event.getCode() == 0) {
                // CLEAR_TASK together with NEW_TASK empties the current task before login starts,
                // so Back cannot return to the reset flow.
                Intent intent = new Intent(this, LoginActivity.class);
                //清空任务栈
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                showToast(mLanguageUtil.getString("modify_password_success"));
                startActivity(intent);
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("reg_resetPassWord"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
        if (event.flag.equals(C.message.getSuccessFlag("reg_resetPasswordForEmailUser"))) {
            if (event.getCode() == 0) {
                // Handles the email-user reset reply the same way as the phone reset.
                Intent intent = new Intent(this, LoginActivity.class);
                //清空任务栈
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                showToast(mLanguageUtil.getString("modify_password_success"));
                startActivity(intent);
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("reg_resetPasswordForEmailUser"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }
}
