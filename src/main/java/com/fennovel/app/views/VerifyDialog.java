/*
 * Collects a verification code for the phone given to setPhone and reports clicks through
 * IOnVerifyListener. show() creates the views through onCreate, checks the phone and sizes the
 * window, so setPhone must come before show and the tip setters after it. Tapping the get-code
 * text starts a 60-second countdown that keeps the text disabled. dismiss detaches the watcher and
 * stops the countdown; show attaches the watcher again.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fennovel.app.R;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 验证弹窗
 */
public class VerifyDialog extends AppCompatDialog {
	// 控件相关
	private AppCompatImageView ivClose;
	private AppCompatTextView tvPhone;
	private AppCompatEditText edtInput;
	private AppCompatTextView tvGetCode;
	private AppCompatTextView tvTips;
	private AppCompatButton btnConfirm;

	// 手机号相关
	private String phone = "";
	private boolean isCodeError = false;

	private CountDownTimer countDownTimer;

	private IOnVerifyListener onVerifyListener;

	public VerifyDialog(Context context) {
		super(context, R.style.views_alert_dialog);

		// 倒计时
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvGetCode.setEnabled(false);
				tvGetCode.setText(String.format(Locale.CHINA, getContext().getResources().getString(R.string.all_verification_re_get_after), millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				tvGetCode.setText(getContext().getResources().getString(R.string.dialog_getting_verify_code));
				tvGetCode.setEnabled(true);
				// setGetCodeError and dismiss also call onFinish directly; this cancel stops a
				// running countdown in those cases.
				this.cancel();
			}
		};
	}

	public VerifyDialog setOnClickListener(IOnVerifyListener onVerifyListener) {
		this.onVerifyListener = onVerifyListener;
		return this;
	}

	public VerifyDialog setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public void setNormalTips(String tip) {
		tvTips.setText(tip);
		tvTips.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_8690a8));
	}

	public void setErrorTips(String tip) {
		tvTips.setText(tip);
		tvTips.setTextColor(ContextCompat.getColor(this.getContext(), R.color.common_colot_EC2C2C));
	}

	/**
	 * Used when a code request fails: it re-enables the get-code text at once and shows the error
	 * tip in red.
	 */
	public void setGetCodeError() {
		isCodeError = true;
		countDownTimer.onFinish();

		setErrorTips(getContext().getString(R.string.dialog_modify_phone_number_tips_error));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// 移除监听器
		if (onCodeWatcher != null) {
			edtInput.removeTextChangedListener(onCodeWatcher);
		}

		// Cancels any countdown and restores the get-code label through onFinish; the timer is kept
		// for the next show.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_verify_by_phone_number);

		// initView must run first, since initListener attaches listeners to the views it finds.
		initView();
		initListener();

	}

	private void initView() {
		ivClose = findViewById(R.id.iv_verify_by_phone_number_close);
		tvPhone = findViewById(R.id.tv_verify_by_phone_number_phone);
		edtInput = findViewById(R.id.edt_verify_by_phone_number_code);
		tvGetCode = findViewById(R.id.tv_verify_by_phone_number_get_code);
		tvTips = findViewById(R.id.tv_verify_by_phone_number_tips);
		btnConfirm = findViewById(R.id.btn_verify_by_phone_number_confirm);

		// onCodeWatcher is a field initializer, so it is already set when onCreate runs.
		edtInput.addTextChangedListener(onCodeWatcher);
	}

	private void initListener() {
		// 关闭弹窗
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 获取验证码
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDownTimer.start();
				if (onVerifyListener != null) {
					onVerifyListener.onGetVerifyCodeClick(phone);
				}
			}
		});
		// 点击确定
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onVerifyListener != null) {
					Editable editable = edtInput.getText();
					onVerifyListener.onConfirmClick(editable != null ? editable.toString() : "");
				}
			}
		});
	}

	private boolean isCompliantMobileNumber() {
		// Exactly 11 digits starting with 1: 13800000000 matches, while +8613800000000, a 10-digit
		// number or an empty phone does not.
		return Pattern.matches("^1[0-9]{10}$", phone);
	}

	@Override
	public void show() {
		super.show();
		edtInput.removeTextChangedListener(onCodeWatcher);
		edtInput.addTextChangedListener(onCodeWatcher);
		tvPhone.setText(phone);

		// An invalid number shows the red error tip and disables the get-code text, so no code can
		// be requested.
		if (!isCompliantMobileNumber()) {
			setErrorTips(getContext().getString(R.string.dialog_modify_phone_number_tips_error));
			tvGetCode.setEnabled(false);
		} else {
			setNormalTips(getContext().getString(R.string.dialog_modify_phone_number_tips));
			tvGetCode.setEnabled(true);
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	// 验证码输入监听
	private TextWatcher onCodeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean isCorrectMobileNumber = isCompliantMobileNumber();
			// A code of 6 or more characters enables confirm only while the phone also matches the
			// pattern; with an invalid phone confirm stays disabled.
			btnConfirm.setEnabled(isCorrectMobileNumber && s.length() >= 6);
		}
	};

	// 点击事件
	public interface IOnVerifyListener {
		void onGetVerifyCodeClick(String phone);

		void onConfirmClick(String code);
	}
}
