/*
 * Lets the user change the account password and, after the server confirms, stores the new one
 * locally. Intent extras choose the mode: extra "keyword" equal to "initial_password" selects the
 * initial-password mode, and "isFormLogin" controls the tip text and whether the skip button
 * shows. confirm checks the three fields in a fixed order, then sends an "EditPassword" request
 * through mSProxy. The reply comes back on EventBus to onEventMainThread, which saves the password
 * to SharedPre and the account map, then either opens MainActivity or closes the screen.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.FilterSpaceTextWatcher;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.device_mine_info_code)
public class DeviceMineModifyPwd extends BaseActivity {
	@ViewInject(R.id.mine_confirmpwd_tv)
	ContainsEmojiEditText mConfirmpwd;
	@ViewInject(R.id.mine_newpwd_tv)
	ContainsEmojiEditText mNewpwd;
	@ViewInject(R.id.mine_oldpwd_tv)
	ContainsEmojiEditText mOldpwd;
	@ViewInject(R.id.bt_confirm)
	Button mButtonConfirm;
	@ViewInject(R.id.tv_tips)
	TextView tvTips;
	@ViewInject(R.id.bt_skip)
	Button btSkip;
	@ViewInject(R.id.mine_tel_text)
	TextView tvComit;
	@ViewInject(R.id.mine_command_text)
	TextView tvCommand;
	@ViewInject(R.id.mine_account_text)
	TextView tvAccount;
	@ViewInject(R.id.password_set_error)
	TextView mError;
	private SharedPre mSp;
	private String initialPassword;
	/**
	 * Only this exact "keyword" extra turns on initial-password mode; any other value, or none,
	 * gives the normal flow.
	 */
	private final String KEYWORD="initial_password";
	private TextWatcher oldPwdTextWatcher;
	private TextWatcher newPwdTextWatcher;
	private TextWatcher confirmPwdTextWatcher;
	/**
	 * Account-to-password map loaded from SharedPre when the screen is created; a successful
	 * change updates it and writes it back whole.
	 */
	private Map<String, String> mLocalAccountMap;
	private final String NUMBERREGEX="\\d";
	/**
	 * Anchored pattern for the whole string: 8 to 50 characters from the allowed set, with at
	 * least one digit, one uppercase and one lowercase letter.
	 */
	private final String CHARACTERRREGEX="^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])[0-9a-zA-Z~!@#$%^&*()_+{}:\"|<>?`\\-;',./\\\\]{8,50}$";
	/*
	 * 密码校验
	 * 8-50个字符，必须同时包括大写字母、小写字母和数字，可含特殊字符（~!@#$%^&*()_+{}:"|<>?`-;',./\）
	 * @param String str
	 * @return boolean
	 * */
	private boolean checkPassword(String str){
		// Both patterns go through find, so the anchored one must still match the whole string.
		// "Abcdefg1" passes; "abcdefg1" fails for lack of an uppercase letter; "Ab1" fails for
		// being shorter than 8.
		if(matchPassword(str,NUMBERREGEX)&&matchPassword(str,CHARACTERRREGEX)){
			return true;
		}else {
			return false;
		}
}

	private void getIntentDate(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			// Leaves initialPassword null when the extra is missing, so isinitialPassword is
			// false.
			initialPassword=bundle.getString("keyword");
		}
	}
	private Map<String, String> getLocalAccount(){
		String json = mSp.getLocalAccounts();
		// With nothing stored, an empty mutable map is returned so later put calls still work;
		// otherwise the stored JSON is parsed as a String-to-String map.
		if( TextUtils.isEmpty(json))
			return  new HashMap<String, String>();
		return  new Gson().fromJson(json, new TypeToken<Map<String, String>>(){}.getType());
	}
	private void initViews() {
		tvAccount.setText(mLanguageUtil.getString("common_old_pwd"));
		mOldpwd.setHint(mLanguageUtil.getString("common_input_opwd"));
		tvCommand.setText(mLanguageUtil.getString("common_new_pwd"));
		mNewpwd.setHint(mLanguageUtil.getString("common_input_npwd"));
		tvComit.setText(mLanguageUtil.getString("common_confirm_pwd"));
		mConfirmpwd.setHint(mLanguageUtil.getString("common_input_apwd"));
		mButtonConfirm.setText(mLanguageUtil.getString("common_ok"));
		btSkip.setText(getString(R.string.skip));

		// Prefills the old-password field when the caller passes one in the "password" extra.
		if (getIntent().getStringExtra("password") != null) {
			mOldpwd.setText(getIntent().getStringExtra("password"));
		}

		// On losing focus, a value under 8 characters shows the length hint and anything else
		// failing checkPassword shows the too-simple hint. The message is not cleared when the
		// value is valid. The other two fields use the same rule.
		mOldpwd.setOnFocusChangeListener((v, hasFocus) -> {
			if(hasFocus){
				BuryingPointUtils.onEvent(this,"c_app_tqzx_wd_grzl_jmmsr");
			}else if(mOldpwd.getText().toString().length()<8){
				mError.setText(mLanguageUtil.getString("common_password_length_hint"));
			}else if(!checkPassword(mOldpwd.getText().toString()))
				mError.setText(mLanguageUtil.getString("too_simple_password"));
		});

		mNewpwd.setOnFocusChangeListener(((v, hasFocus) -> {
			if(hasFocus){
				BuryingPointUtils.onEvent(this,"c_app_tqzx_wd_grzl_xmmsr");
			}else if(mNewpwd.getText().toString().length()<8){
				mError.setText(mLanguageUtil.getString("common_password_length_hint"));
			}else if(!checkPassword(mNewpwd.getText().toString()))
				mError.setText(mLanguageUtil.getString("too_simple_password"));
		}));

		mConfirmpwd.setOnFocusChangeListener((v, hasFocus) -> {
			if(hasFocus){
				BuryingPointUtils.onEvent(this,"c_app_tqzx_wd_grzl_qrmmsr");
			}else if(mConfirmpwd.getText().toString().length()<8){
				mError.setText(mLanguageUtil.getString("common_password_length_hint"));
			}else if(!checkPassword(mConfirmpwd.getText().toString()))
				mError.setText(mLanguageUtil.getString("too_simple_password"));
		});

		// Watchers are kept in fields so onDestroy can remove the same instances.
		oldPwdTextWatcher = new FilterSpaceTextWatcher(mOldpwd);
		newPwdTextWatcher = new FilterSpaceTextWatcher(mNewpwd);
		confirmPwdTextWatcher = new FilterSpaceTextWatcher(mConfirmpwd);
		mOldpwd.addTextChangedListener(oldPwdTextWatcher);
		mNewpwd.addTextChangedListener(newPwdTextWatcher);
		mConfirmpwd.addTextChangedListener(confirmPwdTextWatcher);

		// When the extra is absent, tvTips and btSkip stay as the layout sets them. "1" shows the
		// first tip and the skip button; any other value shows the other tip and hides skip.
		if (getIntent().getStringExtra("isFormLogin") !=null){
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setText(getString(getIntent().getStringExtra("isFormLogin").equals("1")?R.string.update_pwd_tips1:R.string.update_pwd_tips));
			btSkip.setVisibility(getIntent().getStringExtra("isFormLogin").equals("1")?View.VISIBLE:View.GONE);
		}

	}


	//判断初始密码
	private boolean isinitialPassword(){
		// Null-safe because initialPassword is set only when extras exist.
		return (initialPassword!=null && initialPassword.equals(KEYWORD));
	}
	private boolean matchPassword(String str,String regex){
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		if(m.find()){
			return true;
		}else{
			return false;
		}
	}

	// 密码过于简单提示框：确认继续修改，取消则关闭页面
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("尊敬的客户,由于您的账户密码设置过于简单,存在极大的账户安全问题。为保障您的账户安全,请及时修改密码!选择确认键继续修改密码,选择取消将退出应用。");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DeviceMineModifyPwd.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Handler for the confirm button. Each check stops at the first failure with one message:
	 * empty fields, confirm not equal to new, under 8 characters, too simple, then new equal to
	 * old.
	 */
	public void confirm(View view) {// 修改密码确定按钮方法
		BuryingPointUtils.onEvent(this,"c_app_tqzx_wd_grzl_xgmmqr");
		boolean emptyPwd = Functions.isEmptys(mOldpwd.getText().toString(), mNewpwd.getText().toString());
		boolean isequalsPwd = Functions.isEquals(mConfirmpwd.getText().toString(), mNewpwd.getText().toString());
		// The message is cleared and the shake started before the checks, so every tap shakes the
		// label, even when it then stays blank.
		mError.setText("");
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);
		mError.startAnimation(shake);
		if (emptyPwd) {
			mError.setText(mLanguageUtil.getString("user_pswd__not_null"));
			return;
		} else if (!isequalsPwd) {
			mError.setText(mLanguageUtil.getString("user_password_not_equ"));
			return;
		}
		// Length and strength are checked on the trimmed confirm text, but the equality check
		// above uses the untrimmed text.
		if(mConfirmpwd.getText().toString().trim().length() < 8){
			mError.setText(mLanguageUtil.getString("common_password_length_hint"));
			return;
		}
		if(!checkPassword(mConfirmpwd.getText().toString().trim())){
			mError.setText(mLanguageUtil.getString("too_simple_password"));
			return;
		}
		// Compares the trimmed new value with the untrimmed old value.
		if (mConfirmpwd.getText().toString().trim().equals(mOldpwd.getText().toString())) {
			mError.setText(mLanguageUtil.getString("tip_new_old_password_identical"));
			return;
		}
		// The progress dialog stays up until onEventMainThread closes it.
		showProgressDialog(mLanguageUtil.getString("common_sending_request"));
		// Sends the user's phone with the trimmed old and new passwords; the reply comes back
		// through onEventMainThread.
		mSProxy.Method("EditPassword", GlobalData.getUser().phone, mOldpwd.getText().toString().trim(),
				mNewpwd.getText().toString().trim());
	}

	@Override
	public void initNavigationBar() {
		// Must run before isinitialPassword, which reads the field this fills.
		getIntentDate();
		// In initial-password mode the left nav view is hidden and swipe-back is off, so the
		// screen can't be left by those routes.
		if (isinitialPassword()){
			getNavigation().setNavTitle(mLanguageUtil.getString("modify_primary_pwd"));
			getNavigation().hiddenLeftView(true);
			setSwipeBackEnable(false);
		}else {
			getNavigation().setNavTitle(mLanguageUtil.getString("common_modify_pwd"));
			setSwipeBackEnable(true);
		}

		getNavigation().setShowBackButton(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected views are used only after super.onCreate has run.
		mOldpwd.setFilteringChinese(true);
		mNewpwd.setFilteringChinese(true);
		mConfirmpwd.setFilteringChinese(true);
		mSp = SharedPre.getInstance(getApplicationContext());
		mLocalAccountMap = getLocalAccount();
        // Registered before any request can be sent, so the EditPassword reply is delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The null checks cover a destroy that happens before initViews created the watchers.
		if(confirmPwdTextWatcher != null){
			mConfirmpwd.removeTextChangedListener(confirmPwdTextWatcher);
		}
		if(newPwdTextWatcher != null){
			mNewpwd.removeTextChangedListener(newPwdTextWatcher);
		}
		if(oldPwdTextWatcher != null){
			mOldpwd.removeTextChangedListener(oldPwdTextWatcher);
		}
	}

	/**
	 * Runs on the main thread for each EventBusModel posted. The progress dialog closes for every
	 * event, including events about other requests.
	 */
	public void onEventMainThread(EventBusModel event) {
		this.closeProgressDialog();
		if (event.flag.equals(C.message.getSuccessFlag("EditPassword"))) {
			// A success flag with a non-zero code is a server-side refusal; its text comes from
			// RetCode.
			if (event.getData().code == 0) {
				showToast(mLanguageUtil.getString("revise_success_hint"));
				// Both branches save the trimmed new password and record it under the current
				// account; only initial-password mode then opens MainActivity.
				if(isinitialPassword()){//判断是否是初始密码，如果是，则打开MainActivity，如果不是，则关闭activity
					String pwd = mNewpwd.getText().toString().trim();
					mSp.saveUserPswd(pwd);
					mLocalAccountMap.put(GlobalData.getUser().account, pwd);
					mSp.saveLocalAccounts(mLocalAccountMap);
					startActivity(MainActivity.class);
					finish();
				}else{
					String pwd = mNewpwd.getText().toString().trim();
					mSp.saveUserPswd(pwd);
					mLocalAccountMap.put(GlobalData.getUser().account, pwd);
					mSp.saveLocalAccounts(mLocalAccountMap);
					finish();
				}
			} else {
				this.mError.setText(RetCode.getCodeMsg(this, event.getCode()));
			}
		}else if(event.flag.equals(C.message.getFailureFlag("EditPassword"))){
			this.closeProgressDialog();
			showToast(mLanguageUtil.getString("protocol_network_none"));
		}
	}

    public void skip(View view) {

		// Auto-login is saved unless the old-password field holds exactly "888888"; either way
		// MainActivity opens and this screen closes.
		if (!"888888".equals(mOldpwd.getText().toString())){
			mSp.saveAutoLogin(true);
		}
		startActivity(MainActivity.class);
		finish();
    }
}
