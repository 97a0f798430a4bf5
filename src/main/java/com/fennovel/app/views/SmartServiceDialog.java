/*
 * Shows one dialog in one of four modes, chosen by the constructor used and the flag it sets: an
 * expired and closed account, a renewal reminder, a call-the-dealer prompt, or advice to copy the
 * ICCID. onCreate fills the shared layout's title, body and buttons by testing isExpire, then
 * isCallPhone, then isCopyIccid, with the renewal reminder as the fallback. onClick tests the same
 * flags to decide what a tap does after dismissing the dialog.
 */
package com.fennovel.app.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.SmartInfoAndSimBean;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.KeyboardUtil;
import com.fennovel.jmsmartappletengine.entrance.RouterData;

import java.util.Date;

/**
 * 智能服务弹窗
 */
public class SmartServiceDialog extends Dialog implements View.OnClickListener {


	private Context context;
	private TextView btnCancel;
	private TextView btnConfirm;
	private TextView tvCannotFindDealer;
	/**
	 * Read only by the renewal and expired modes, for smartTime, accountCancel and imei; the other
	 * two constructors leave it null.
	 */
	private SmartInfoAndSimBean device;
	private boolean isExpire;
	private boolean isCallPhone;
	private TextView tvTitle;
	private TextView tvContent;
	private boolean isCopyIccid;
	private String iccid;
	private String sim;

	private String number;


	public SmartServiceDialog(@NonNull Context context, boolean isExpire, SmartInfoAndSimBean device) {
		super(context, R.style.SmartServiceDialogStyle);
		this.context = context;
		this.isExpire = isExpire;
		this.device = device;
	}

	public SmartServiceDialog(Context context, boolean isCallPhone, String number) {
		super(context, R.style.SmartServiceDialogStyle);
		this.context = context;
		this.isCallPhone = isCallPhone;
		this.number = number;
	}

	public SmartServiceDialog(Context context, boolean isCopyIccid, String iccid, String sim) {
		super(context,R.style.SmartServiceDialogStyle);
		this.context =context;
		this.isCopyIccid = isCopyIccid;
		this.iccid = iccid;
		this.sim = sim;
	}

	@Override
	@SuppressLint("NonConstantResourceId")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				this.dismiss();
				// In copy mode the cancel button is labelled "我知道了" but still copies the sim
				// number, while confirm copies the iccid.
				if (isCopyIccid)
				{
					KeyboardUtil.clip(context,sim);
					Toast toast=Toast.makeText(context, "复制成功",Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Records the date as yyyy-MM-dd, so repeated clicks on one day store the same
					// value.
					SharedPre.getInstance(context.getApplicationContext()).saveToday(DateToStringUtils.timeStamp2Date(new Date().getTime(), "yyyy-MM-dd"));
				}
				break;
			case R.id.btn_confirm:
				this.dismiss();
				//如果是拨打电话点击确定时，只需关闭弹窗
				if (isCallPhone)
				{
				}else if (isCopyIccid)
				{
					//复制
					KeyboardUtil.clip(context,iccid);
					Toast toast=Toast.makeText(context, "复制成功",Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					SharedPre.getInstance(context.getApplicationContext()).saveToday(DateToStringUtils.timeStamp2Date(new Date().getTime(), "yyyy-MM-dd"));

				}
				else {
					// With isExpire true the account is closed and renewal is impossible, so
					// confirm only dismisses; otherwise it starts the payment flow.
					if (!isExpire)
					{
						//续费
						BuryingPointUtils.onSmartServiceEvent(context,"c_app_tqzx_dw_znfw_ljxf","xftky","ljxf");

						RouterData routerData=new RouterData();
						RouterData.Params p=new RouterData.Params();
						p.noticeType="8";
						RouterData.SmartServiceParams smartServiceParams=new RouterData.SmartServiceParams();
						smartServiceParams.clickSource = "c_app_tqzx_dw_znfw_ljxf";
						smartServiceParams.source = "xftky";
						routerData.smartServiceParams = smartServiceParams;
						// Gson serializes the router data into the routerData extra. Route pay
						// with noticeType 8, plus the same click source and source pair sent to
						// BuryingPointUtils, marks this renewal entry.
						routerData.routerName="pay";
						routerData.params=p;
						Gson gson=new Gson();

						String routerStr = gson.toJson(routerData);
						Intent intent=new Intent(context, WebViewActivityV2.class);
						intent.putExtra("isLocalRnTest", false);
						intent.putExtra("routerData", routerStr);
						intent.putExtra("encoding", device.imei);
						// The cast on the next line assumes the dialog was built with an Activity
						// context; any other Context raises ClassCastException there, after the
						// activity has already been started.
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}

				}
				break;
			// This text is made visible only in call-phone mode, where it dials the stored number.
			case R.id.tv_cannot_find_dealer:
				this.dismiss();
				if (isCallPhone)
				{
					//拨打电话
					Functions.callPhone(context,number);
				}
				break;
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_smart_service);
		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		btnConfirm = (TextView) findViewById(R.id.btn_confirm);
		tvCannotFindDealer = (TextView) findViewById(R.id.tv_cannot_find_dealer);
		tvCannotFindDealer.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		// The first constructor sets isExpire, the second isCallPhone and the third isCopyIccid.
		// When the first is called with isExpire false, every flag is false and the final renewal
		// branch runs.
		if (isExpire)
		{
			btnCancel.setVisibility(View.GONE);
			btnConfirm.setText("确定");
			tvTitle.setText("设备已销户");
			tvContent.setText("智能服务已于 "+ device.smartTime +" 到期，并于 "+device.accountCancel+" 销户，目前无法续费，请联系经销商。");
		}else if (isCallPhone)
		{
			btnCancel.setVisibility(View.GONE);
			btnConfirm.setText(R.string.close);
			tvCannotFindDealer.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.warm_prompt);
			tvContent.setText("此功能尚未开放，请联系经销商查询流量卡数据。");
			// post runs after the TextView is laid out, when getLineCount is known. A one-line
			// message gets a trailing newline so the body still takes two lines.
			tvContent.post(() -> {
				//如果文字只占一行，则手动加 \n
				int lineCount = tvContent.getLineCount();
				if (lineCount == 1) {
					tvContent.setText("此功能尚未开放，请联系经销商查询流量卡数据。\n");
				}
			});

		}else if (isCopyIccid)
		{
			btnCancel.setText("我知道了");
			tvTitle.setText(R.string.warm_prompt);
			btnConfirm.setText("复制ICCID卡号");
			tvContent.setText("使用sim卡充值在更换sim卡号后会有充错的风险，建议使用iccid卡号进行充值");
		}else {
			tvContent.setText("智能服务已于 "+ device.smartTime +" 到期，暂停使用相关功能，请尽快续费。");
		}
	}


}
