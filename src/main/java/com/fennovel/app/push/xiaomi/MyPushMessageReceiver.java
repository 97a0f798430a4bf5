/*
 * Receives MiPush SDK callbacks and turns pass-through and notification-bar messages into EventBus
 * events and, for pass-through messages, local system notifications. Both message callbacks drop
 * the message when no account is stored, then pick a path from the extras: an empty extras map, or
 * one holding an "extra" key, sends the description to receiverSoundMessage, and anything else
 * goes as JSON to processCustomMessage. processCustomMessage creates the shared mAlarmIntent
 * before it can call notifys, which fills that intent and builds the notification, so notifys must
 * not run first. Command and registration callbacks only record the returned arguments in fields
 * and log the outcome.
 */
package com.fennovel.app.push.xiaomi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.message.PlatformExpirationActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * 小米推送消息监听
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Log tag shared by the MiPush log lines in this receiver.
	 */
	public static final String TAG = "csy.push";

	/**
	 * Last registration id, alias, account, accept-time window and topic reported by the SDK
	 * callbacks; they are written and logged but not read to make decisions.
	 */
	private String mRegId;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;
	private String mTopic;

	private String promptTone;
	/**
	 * Filled from R.array.message_setting_emphasis_tones in notifys; index i of this array selects
	 * index i of promptTones.
	 */
	private String[] promptToneName;
	/**
	 * Raw sound resources in the same order as promptToneName, so a matching name at position i
	 * plays promptTones[i].
	 */
	private int[] promptTones = { R.raw.ordinary_default, R.raw.ordinary_1,
			R.raw.ordinary_2, R.raw.ordinary_3, R.raw.ordinary_4,
			R.raw.ordinary_5, R.raw.ordinary_6, R.raw.ordinary_7, };
	/**
	 * Created fresh by processCustomMessage and completed by notifys; notifys depends on it being
	 * set first.
	 */
	private Intent mAlarmIntent;
	/**
	 * Set by each callback before use, so formatTime reads the context of the most recent
	 * callback.
	 */
	private Context context;
	/**
	 * Incremented once per pass-through message and added to the notification id, so two
	 * notifications created in the same millisecond get different ids.
	 */
	private int countFlag = 0;

	/**
	 * Returns the push time unchanged for the "zh" language; otherwise reads fixed positions (year
	 * 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15) and builds "HH:mmAM,dd Mon,yyyy(UTC)".
	 * The hour stays in 24-hour form, so hour "14" and minute "05" give "14:05PM,". A string
	 * shorter than 16 characters throws StringIndexOutOfBoundsException, and a non-numeric hour
	 * throws NumberFormatException.
	 */
	private String formatTime(String pushTime) {

		String vLanguage = SharedPre.getInstance(context.getApplicationContext()).getLanguage();
		if ("zh".equalsIgnoreCase(vLanguage)) {
			return pushTime;
		}
		StringBuffer s = new StringBuffer();
		String year = pushTime.substring(0, 4);
		String mouth = pushTime.substring(5, 7);
		String day = pushTime.substring(8, 10);
		String hour = pushTime.substring(11, 13);
		String minute = pushTime.substring(14, 16);
		s.append(hour + ":" + minute);
		if (Integer.parseInt(hour) >= 12) {
			s.append("PM,");
		} else {
			s.append("AM,");
		}
		s.append(day + " ");
		switch (mouth) {
		case "01":
			mouth = "Jan,";
			break;
		case "02":
			mouth = "Feb,";
			break;
		case "03":
			mouth = "Mar,";
			break;
		case "04":
			mouth = "Apr,";
			break;
		case "05":
			mouth = "May,";
			break;
		case "06":
			mouth = "June,";
			break;
		case "07":
			mouth = "July,";
			break;
		case "08":
			mouth = "Aug,";
			break;
		case "09":
			mouth = "Sept,";
			break;
		case "10":
			mouth = "Oct,";
			break;
		case "11":
			mouth = "Nov,";
			break;
		case "12":
			mouth = "Dec,";
			break;
		// An unrecognised month keeps its two digits with no trailing comma, so it runs straight
		// into the year.
		default:
			break;
		}
		s.append(mouth + year);
		s.append("(UTC)");
		return s.toString();
	}

	/**
	 * 判断消息里的userId是否是当前应用的用户，否则不处理
	 * 
	 * @param userId
	 * @return true:是当前用户，可以处理
	 */
	private boolean handlerUserId(String userId) {
		// Returns false only when a current user exists and both the message userId and the stored
		// id are non-empty and differ; any missing piece returns true, so the message is still
		// handled.
		UserInfo userInfo = GlobalData.getUser();
		if (userInfo != null && !TextUtils.isEmpty(userId)
				&& !TextUtils.isEmpty(userInfo.id)) {
			return userId.equals(userInfo.id);
		}
		return true;
	}

	/**
	 * 用户接收SDK透传消息的回调方法
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 */
	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		// Pass-through messages are ignored unless GlobalData.ROOM_TYPE equals "2"; a null value
		// also returns here.
		String roomType = GlobalData.ROOM_TYPE;
		if(!"2".equals(roomType)){
			return;
		}
		// Counted before the account check, so messages later dropped still move the id offset.
		countFlag++;
		LogUtil.e(TAG, "===XiaoMi=============MI PUSH =======" + message.getContent());

		String content = message.getContent();
		this.context = context;

		// 更新topic 或者alias
		if (!TextUtils.isEmpty(message.getTopic())) {
			// The topic takes priority; the alias is recorded only when the message has no topic.
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}

		// 如果没有登录登出不处理
		String user = SharedPre.getInstance(MainApplication.getInstance()).getAccount();
		// An empty stored account means no one is logged in, so the message is discarded.
		if (user.equalsIgnoreCase("")) {
			return;
		}

		// json 数据分类处理
		String title = message.getTitle();
		String desc = message.getDescription();
		// The extras map is wrapped in a JSONObject so it can be serialised into the JSON that
		// Gson later parses into NotifiPushModel.
		JSONObject mJsonObject = new JSONObject(message.getExtra());
		String mJson = mJsonObject.toString();
		// A map carrying an "extra" key is treated like an empty one, sending the message down the
		// description-only path.
		if (mJsonObject.has("extra")) {
			mJson = "";
		}
		// With empty extras ("{}") the payload is the description parsed as JSON; otherwise the
		// extras JSON becomes the model and the description its message text. Passing true lets
		// processCustomMessage build a local notification.
		if (mJson == null || mJson.equals("") || mJson.equals("{}")) {
			receiverSoundMessage(context, null, desc);
		} else {
			processCustomMessage(context, null, desc, mJson, title, true);

		}
	}

	/**
	 * 用户接收SDK通知栏信息的回调方法，其中message为通知栏消息内容
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 */
	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		String content = message.getContent();
		this.context = context;
		// 更新topic 或者alias
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}

		// 如果没有登录登出不处理
		String user = SharedPre.getInstance(MainApplication.getInstance()).getAccount();
		if (!user.equalsIgnoreCase("")) {
			// json 数据分类处理
			String title = message.getTitle();
			String desc = message.getDescription();
			JSONObject mJsonObject = new JSONObject(message.getExtra());
			String mJson = mJsonObject.toString();
			if (mJsonObject.has("extra")) {
				mJson = "";
			}

			if (mJson == null || mJson.equals("") || mJson.equals("{}")) {
				receiverSoundMessage(context, null, desc);
			} else {
				// Same classification as the pass-through path, but flag false means events are
				// posted and no local notification is built here.
				processCustomMessage(context, null, desc, mJson, title, false);
			}
		}
		// Logged whether or not an account is stored.
		LogUtil.e(TAG,
				"==========MI PUSH ====onNotificationMessageArrived===" + content
						+ "==mTopic==" + mTopic + "===" + mAlias);
	}

	/**
	 * Parses mJson into NotifiPushModel, replaces its message and title with the push description
	 * and title, and stops when handlerUserId rejects the userId. A non-empty messageType posts
	 * event code 3 for "1" and 11 for any other value; when flag is true it then shows a
	 * notification through notifys. Any exception thrown while parsing or notifying is caught and
	 * printed, so that message is dropped.
	 */
	private void processCustomMessage(Context context, Bundle bundle, String desc, String mJson, String title,
			boolean flag) {
		// Created before parsing so that notifys, which reads this field, finds an intent for the
		// current message.
		mAlarmIntent = new Intent();
		mAlarmIntent.putExtra("type", 1);
		try {
			Gson gson = new Gson();
			NotifiPushModel model = gson.fromJson(mJson, NotifiPushModel.class);
			model.message = desc;
			model.title = title;
			// 不是当前用户消息，不处理
			if (!handlerUserId(model.userId)) {
				return;
			}
			EventBusModel<NotifiPushModel> notifyMessage;
			if (!TextUtils.isEmpty(model.messageType)) {
				if ("1".equals(model.messageType)) {
					notifyMessage = new EventBusModel<>(3);
				} else {
					notifyMessage = new EventBusModel<>(11);
				}
				notifyMessage.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
				notifyMessage.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
				EventBus.getDefault().post(notifyMessage);
			}
			if (flag) {
				// notifys formats its text through LanguageUtil, so an unloaded language pack is
				// loaded first; onSuccess shows the notification later, while onFail shows a toast
				// and no notification.
				if (!LanguageUtil.getInstance().isInit()) {
					LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
						@Override
						public void onSuccess() {
							notifys(context, model);
						}
						@Override
						public void onFail() {
							//  语言包加载失败，不发送通知，进行提示
							ToastUtil.showToast(context, "error!");
						}
					});
					// Returning here keeps the notification from being built now as well as again
					// from onSuccess.
					return;
				}
				notifys(context, model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析消息并通过EventBus转发
	 * 
	 * @param context
	 * @param bundle
	 * @param desc
	 */
	private void receiverSoundMessage(Context context, Bundle bundle, String desc) {
		try {
			Gson gson = new Gson();
			NotifiPushModel model = gson.fromJson(desc, NotifiPushModel.class);
			// 不是当前用户消息，不处理
			if (!handlerUserId(model.userId)) {
				return;
			}
			EventBusModel<NotifiPushModel> notifyMessage = new EventBusModel<>(5);
			notifyMessage.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			notifyMessage.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			notifyMessage.data = model;
			EventBus.getDefault().post(notifyMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and posts one system notification for model unless the user has quit the app. A tap
	 * opens PlatformExpirationActivity when systemMessageType is "10", otherwise MainActivity,
	 * carrying the model and the notification id.
	 */
	private void notifys(Context context, NotifiPushModel model) {
		SharedPre mSharedPre = SharedPre.getInstance(context.getApplicationContext());
		if (mSharedPre.getQuitApp()) {
			return;
		}
		if ("10".equals(model.systemMessageType)) {
			mAlarmIntent.setClass(context, PlatformExpirationActivity.class);
		} else {
			mAlarmIntent.setClass(context, MainActivity.class);
		}
		mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mAlarmIntent.putExtra("msg_click", true);
		mAlarmIntent.putExtra("msg_model", model);
		mAlarmIntent.putExtra("msgType", 1);
		// The millisecond time is cast to int, keeping only its low 32 bits, then offset by
		// countFlag; the same id is stored as "nid" in the tap intent.
		int notificationID = (int) System.currentTimeMillis() + countFlag;
		mAlarmIntent.putExtra("nid", notificationID);
		// The notification id is used as the request code, so each notification keeps the extras
		// of its own PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(context, notificationID, mAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		String title = "";
		String message = "";

		// Ads show their own title and message; every other type uses the app name and the
		// localised alarm template.
		if (!model.type.equalsIgnoreCase("ad")) {
			title = context.getString(R.string.app_name);
		} else {
			title = model.title;
		}
		formatTime(model.pushTime);
		if (!model.type.equalsIgnoreCase("ad")) {
			// alarm_content is filled with the status name and the device name, or the IMEI when
			// the device name is empty; newlines are replaced by tabs.
			message = String.format(LanguageUtil.getInstance().getString(
					"alarm_content"), model.statusName,
					model.devName.length() > 0 ? model.devName : model.imei)
					.replaceAll("\n", "\t");
		} else {
			message = model.message;
		}
		Notification stats = null;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// API 16 and later use the platform builder; older versions fall back to
		// NotificationCompat.
		if (Build.VERSION.SDK_INT >= 16) {
			stats = new Notification.Builder(context).setSmallIcon(
					R.drawable.small_icon)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.ic_launcher))
					.setTicker(title).setContentTitle(title)
					.setContentText(message)
					.setWhen(System.currentTimeMillis()).setContentIntent(pi)
					.build();
		} else {

			stats = new NotificationCompat.Builder(context).setSmallIcon(
					R.drawable.small_icon)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.ic_launcher))
					.setTicker(title).setContentTitle(title)
					.setContentText(message)
					.setWhen(System.currentTimeMillis()).setContentIntent(pi)
					.build();
		}
		// Auto-cancel removes the notification once the user taps it.
		stats.flags |= Notification.FLAG_AUTO_CANCEL;
		// 振动 震动时长，停止时长，再震动时长
		if (mSharedPre.getVibrate()) {
			// Pattern: no delay, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms.
			long[] patter = new long[4];
			patter[0] = 0;
			patter[1] = 1000;
			patter[2] = 1000;
			patter[3] = 1000;
			stats.vibrate = patter;
			LogUtil.e("lun", "=================震动================");
		}
		if (mSharedPre.getNoise()) {
			promptToneName = context.getResources().getStringArray(
					R.array.message_setting_emphasis_tones);
			// No name, an empty name or "default.wav" uses the system default sound; any other
			// name is matched against the tone list.
			if (model.soundName == null || model.soundName.equals("")
					|| model.soundName.equals("default.wav")) {
				stats.defaults |= Notification.DEFAULT_SOUND;
			} else {
				// If no entry matches, neither a sound nor DEFAULT_SOUND is set, so the
				// notification plays no sound.
				for (int i = 0; i < promptToneName.length; i++) {
					if (model.soundName.equals(promptToneName[i])) {
						stats.sound = Uri.parse("android.resource://"
								+ context.getPackageName() + "/"
								+ promptTones[i]);
					}
				}
			}
			LogUtil.e("lun", "==================声音================");
		} else {
			// With sound disabled in settings, only ad messages still use the default sound.
			if (model.type.equalsIgnoreCase("ad")) {
				stats.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		nm.notify(notificationID, stats);

	}

	/**
	 * Stores the first command argument (and for accept-time the second as well) into the matching
	 * field when the result code is 0, and logs a success or fail label; unknown commands log the
	 * SDK's reason. A missing or short argument list yields null arguments instead of an
	 * exception.
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String log;
		this.context = context;
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				mRegId = cmdArg1;
				log = "register_success";
			} else {
				log = "register_fail";
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				mAlias = cmdArg1;
				log = "set_alias_success";
			} else {
				log = "set_alias_fail";
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				mAlias = cmdArg1;
				log = "unset_alias_success";
			} else {
				log = "unset_alias_fail";
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0) {
				mAccount = cmdArg1;
				log = "set_account_success";
			} else {
				log = "set_account_fail";
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0) {
				mAccount = cmdArg1;
				log = "unset_account_success";
			} else {
				log = "unset_account_fail";
			}

		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				mTopic = cmdArg1;
				log = "subscribe_topic_success";
			} else {
				log = "subscribe_topic_fail";
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				mTopic = cmdArg1;
				log = "unsubscribe_topic_success";
			} else {
				log = "unsubscribe_topic_fail";
			}
		} else if ("accept-time".equals(command)) {
			// accept-time carries the start time in the first argument and the end time in the
			// second.
			if (message.getResultCode() == 0) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = "set_accept_time_success";
			} else {
				log = "set_accept_time_fail";
			}
		} else {
			log = message.getReason();
		}
		LogUtil.e(TAG, "==========MI PUSH ====onCommandResult===" + log);

	}

	/**
	 * Handles only the register command, storing the registration id on result code 0; any other
	 * command logs its reason.
	 */
	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		String log;
		this.context = context;
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				mRegId = cmdArg1;
				log = "register_success";
			} else {
				log = "register_fail";
			}
		} else {
			log = message.getReason();
		}
		LogUtil.e(TAG, "==========MI PUSH ====onReceiveRegisterResult===" + log);
	}

	/**
	 * Records the topic or alias and logs the content; it starts no activity and posts no event.
	 */
	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		this.context = context;
		String content = message.getContent();
		// 更新topic 或者alias
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}

		LogUtil.e(TAG, "==========MI PUSH ====onNotificationMessageClicked===" + content);

	}

}
