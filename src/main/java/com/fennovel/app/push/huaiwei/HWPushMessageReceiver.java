/*
 * Handles callbacks from the Huawei HMS push client: new tokens, pushed payloads, notification
 * taps and connection state. onPushMsg reads the payload as UTF-8 JSON whose "content" field is
 * itself a JSON string carrying "msg" and "extra". A non-empty extra goes to processCustomMessage,
 * which posts an EventBus refresh and builds a system notification through notifys. Otherwise
 * receiverSoundMessage parses msg into a model and posts it. Both paths drop messages for another
 * user via handlerUserId, and notifys and formatTime read the context, mAlarmIntent and countFlag
 * fields set earlier in the same delivery.
 */
package com.fennovel.app.push.huaiwei;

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
import com.huawei.hms.support.api.push.PushReceiver;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.message.PlatformExpirationActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HWPushMessageReceiver extends PushReceiver {
    public final static String ACTION_UPDATEUI = "action.updateUI";
    /**
     * Rebuilt by processCustomMessage for each message and completed by notifys, so the two must
     * run in that order.
     */
    private Intent mAlarmIntent;
    /**
     * Stored by onPushMsg before any processing; formatTime reads it, so formatTime fails if
     * called before a message has arrived.
     */
    private Context context;
    private int notifyId = 0;
    /**
     * Counts every received payload; notifys adds it to the time-based notification id so two
     * messages shown in the same millisecond still get different ids.
     */
    private int countFlag = 0;

    public final static String TAG = "csy.push";
    /**
     * Filled from a string-array resource in notifys; entry i is paired with promptTones[i], so
     * both lists must keep the same order and promptTones must be at least as long.
     */
    private String[] promptToneName;
    private int[] promptTones = new int[]{//铃声编号
            R.raw.ordinary_default,
            R.raw.ordinary_1,
            R.raw.ordinary_2,
            R.raw.ordinary_3,
            R.raw.ordinary_4,
            R.raw.ordinary_5,
            R.raw.ordinary_6,
            R.raw.ordinary_7
    };

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取Token成功===Token为:" + token;
        String imei = "IMEI为:" + GlobalData.DEVICE_ID;
        // Subscribers match on the flag string below, and the token travels in data.
        EventBusModel<String> em = new EventBusModel<>(3);
        em.flag = "com.fennovel.app.modules.message.push.huaiwei.get.token";
        em.caller = "com.fennovel.app.modules.message.push.huaiwei.get.token";
        em.data = token;
        EventBus.getDefault().post(em);
    }


    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            this.context = context;
            notifyId++;
            countFlag++;
            LogUtil.e(TAG, "content=====" + content);
            // Payloads are only handled while a stored account name is non-empty; otherwise they
            // are dropped and false is returned.
            if (!SharedPre.getInstance(MainApplication.getInstance()).getAccount().equalsIgnoreCase("")) {
                // The outer object's "content" value is a string holding a second JSON object, so
                // it is parsed twice.
                JSONObject jsonObjects = new JSONObject(content);
                String content1 = jsonObjects.getString("content");
                JSONObject jsonObject = new JSONObject(content1);
                LogUtil.e(TAG, "push msg==json===" + jsonObject.toString());
                String message = jsonObject.getString("msg");
                LogUtil.e(TAG, "push msg=====" + message);
                // getString throws JSONException when "extra" is missing, which lands in the catch
                // below rather than the receiverSoundMessage branch.
                String extras = jsonObject.getString("extra");
                LogUtil.e(TAG, "push msg==extras===" + extras);
                // An empty object "{}" counts as no extras and takes the plain-message path.
                if (extras != null && !extras.equals("") && !extras.equals("{}")) {
                    processCustomMessage(this.context, bundle, message, extras);
                    String stg = "消息处理==processCustomMessage:" + message;
                    return false;
                } else {
                    receiverSoundMessage(this.context, bundle, message);
                    String stg = "消息处理==receiverSoundMessage:" + message;
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            String stg = "消息处理==receiverSoundMessage:==Exception" + e.toString();

        }
        return false;

    }

    private void processCustomMessage(Context context, Bundle bundle, String message, String extras) {
        // A fresh intent per message keeps extras from an earlier message out of this one.
        mAlarmIntent = new Intent();
        mAlarmIntent.putExtra("type", 1);
        try {
            Gson gson = new Gson();
            // The model comes from the extras JSON; the displayed message text is then taken from
            // "msg" instead.
            NotifiPushModel model = gson.fromJson(extras, NotifiPushModel.class);
            model.message = message;
            if (handlerUserId(model.userId)) {
                // messageType "1" posts event code 3, any other non-empty type posts 11, and an
                // empty type posts nothing, but the notification is shown in every case.
                if (!TextUtils.isEmpty(model.messageType)) {
                    EventBusModel<String> em = null;
                    if ("1".equals(model.messageType)) {
                        em = new EventBusModel<>(3);
                    } else {
                        em = new EventBusModel<>(11);
                    }
                    em.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    em.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    EventBus.getDefault().post(em);
                }
                notifys(context, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void notifys(Context context, NotifiPushModel model) {
        // When the quit-app flag is stored, no notification is shown at all.
        if (SharedPre.getInstance(context.getApplicationContext()).getQuitApp()) {
            return;
        }
        // systemMessageType "10" opens PlatformExpirationActivity on tap; every other value opens
        // MainActivity.
        if ("10".equals(model.systemMessageType)) {
            mAlarmIntent.setClass(context, PlatformExpirationActivity.class);
        } else {
            mAlarmIntent.setClass(context, MainActivity.class);
        }
        mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAlarmIntent.putExtra("msg_click", true);
        mAlarmIntent.putExtra("msg_model", model);

        CharSequence tickerText = context.getString(R.string.app_name); // 状态栏显示的通知文本提示

        // The cast keeps only the low 32 bits of the millisecond clock, so the id may be negative;
        // with countFlag 1 and then 2 in the same millisecond the ids differ by one.
        int nid = (int) System.currentTimeMillis() + countFlag;
        String currL = "===HuaiWei===调用显示==nid===nid" + nid;
        mAlarmIntent.putExtra("nid", nid);
        String currff = "===HuaiWei===调用显示==nid===nid++" + nid;
        // The nid is used as the request code, so each notification keeps its own PendingIntent
        // and the extras of its own message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nid, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentText = "";// 通知信息
        String time = formatTime(model.pushTime);
        // An empty device name falls back to the IMEI.
        String name = model.devName.length() > 0 ? model.devName : model.imei;
        // The localized template receives the status name first, then the device name.
        contentText = String.format(LanguageUtil.getInstance().getString("alarm_content"), model.statusName, name);
        // Newlines become tabs so the text stays on a single line in the collapsed notification.
        contentText = contentText.replaceAll("\n", "\t");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        /*查看对应参数指代含义*/
        String pramf = "intentUri:" + mAlarmIntent.toUri(Intent.URI_INTENT_SCHEME);
        Notification notification = null;

        // API 16 and above use the framework builder; older levels use the support library
        // builder.
        if (Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.small_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(tickerText)
                    .setContentTitle(tickerText)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.small_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(tickerText)
                    .setContentTitle(tickerText)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();
        }

        // Tapping the notification removes it from the status bar.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // 手机振动
        boolean vibrate = SharedPre.getInstance(context.getApplicationContext()).getVibrate();
        if (vibrate) {
            // Starts at once, vibrates for 1000 ms, pauses for 1000 ms, then vibrates for 1000 ms.
            long vibrationPattern[] = new long[]{0, 1000, 1000, 1000};
            notification.vibrate = vibrationPattern;
            LogUtil.e(TAG, "=================震动================");
        }
        // 声音
        boolean noise = SharedPre.getInstance(context.getApplicationContext()).getNoise();
        if (noise) {
            promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
            String soundName = model.soundName;
            if (soundName != null && !soundName.equals("")) {
                // "default.wav", a null name or an empty name selects the system default sound. A
                // name equal to entry i of the resource array plays promptTones[i], and a name
                // that matches nothing leaves no sound set.
                if (!model.soundName.equals("default.wav")) {
                    for (int i = 0; i < promptToneName.length; i++) {
                        if (model.soundName.equals(promptToneName[i])) {
                            notification.sound = Uri.parse("android.resource://"
                                    + context.getPackageName() + "/" + promptTones[i]);
                        }
                    }
                } else {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
            } else {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            LogUtil.e("lun", "==================声音================");
        } else {
            // With sound turned off, messages of type "ad" still get the default sound.
            if (model.type != null && model.type.equalsIgnoreCase("ad")) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        }
        // The computed nid is the id a later cancel must use.
        notificationManager.notify(nid, notification);
    }

    private String formatTime(String pushTime) {
        String language = SharedPre.getInstance(context.getApplicationContext()).getLanguage();
        String currL = "formatTime---vLanguage: " + language;
        // Chinese keeps the server string unchanged; every other language rebuilds it from fixed
        // character positions, so the input must follow the yyyy-MM-dd HH:mm:ss layout.
        if ("zh".equalsIgnoreCase(language)) {
            return pushTime;
        } else {
            StringBuffer sb = new StringBuffer();
            // 输入格式: yyyy-MM-dd HH:mm:ss
            String year = pushTime.substring(0, 4);
            String month = pushTime.substring(5, 7);
            String dayOfMonth = pushTime.substring(8, 10);
            String time = pushTime.substring(11, 13);
            String min = pushTime.substring(14, 16);
            // The hour keeps its 24-hour value: "14" and "05" give "14:05" followed by "PM,",
            // because 14 is at least 12.
            sb.append(time + ":" + min);
            if (Integer.parseInt(time) >= 12) {
                sb.append("PM,");
            } else {
                sb.append("AM,");
            }
            sb.append(dayOfMonth + " ");
            // A month outside "01" to "12" is left as its digits without a trailing comma.
            switch (month) {
                case "01":
                    month = "Jan,";
                    break;
                case "02":
                    month = "Feb,";
                    break;
                case "03":
                    month = "Mar,";
                    break;
                case "04":
                    month = "Apr,";
                    break;
                case "05":
                    month = "May,";
                    break;
                case "06":
                    month = "June,";
                    break;
                case "07":
                    month = "July,";
                    break;
                case "08":
                    month = "Aug,";
                    break;
                case "09":
                    month = "Sept,";
                    break;
                case "10":
                    month = "Oct,";
                    break;
                case "11":
                    month = "Nov,";
                    break;
                case "12":
                    month = "Dec,";
                    break;
            }
            sb.append(month + year);
            // The suffix is added as text only; no time-zone conversion is done.
            sb.append("(UTC)");
            currL = "formatTime: " + sb.toString();
            return sb.toString();
        }
    }

    private boolean handlerUserId(String userId) {
        UserInfo userInfo = GlobalData.getUser();
        // A message is accepted when no user is logged in, when the user has no id, or when the
        // message carries no userId; otherwise the ids must match exactly.
        if (userInfo == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(userInfo.id)) {
            return true;
        }
        return userId.equals(userInfo.id);
    }

    private void receiverSoundMessage(Context context, Bundle bundle, String message) {
        try {
            Gson gson = new Gson();
            // Here the "msg" string itself is the JSON for the model, unlike processCustomMessage,
            // which reads the model from the extras.
            NotifiPushModel model = gson.fromJson(message, NotifiPushModel.class);
            if (handlerUserId(model.userId)) {
                // Event code 5 carries the parsed model to subscribers, and no system notification
                // is built on this path.
                EventBusModel<NotifiPushModel> em = new EventBusModel<>(5);
                em.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                em.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                em.data = model;
                EventBus.getDefault().post(em);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String stg = "消息处理==receiverSoundMessage:==Exception" + e.toString();

        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A value of 0 means the bundle carried no notification id, so nothing is cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            String brief = "收到通知栏消息点击事件,notifyId:" + notifyId;
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }

        }
        String content = "收到通知栏消息点击事件,message:" + extras.getString("pushMsg");
        // The parent receives every event, including the clicks handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        String content = "Push连接状态为:" + pushState;
        // Broadcasts the connection state with type 2 under ACTION_UPDATEUI, so a receiver can
        // tell it apart from type-1 alarm intents.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 2);
        intent.putExtra("pushState", pushState);
        context.sendBroadcast(intent);

    }
}
