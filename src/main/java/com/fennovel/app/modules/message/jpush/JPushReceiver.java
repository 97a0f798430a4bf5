/*
 * Receives the JPush broadcasts, as the Huawei and Xiaomi receivers take their pushes. A custom
 * message for the signed-in user (or when no user is known) whose extras carry a NotifiPushModel
 * posts event 3 (messageType "1") or 11 (any other messageType) with this class's name as flag and
 * caller, and shows a notification whose tap opens MainActivity on the messages tab (or
 * PlatformExpirationActivity for systemMessageType "10"), with sound and vibration as the message
 * settings keep them. Opening a notification JPush showed itself posts event 4 and opens the tab.
 */
package com.fennovel.app.modules.message.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.modules.message.PlatformExpirationActivity;
import com.fennovel.app.utils.NotificationUtils;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Used as both flag and caller of every event this receiver posts, so subscribers match on
     * this exact string.
     */
    static final String NAME = "com.fennovel.app.modules.message.jpush.JPushReceiver";
    /**
     * The same channel id both creates the channel and builds the notification, so the two uses
     * must stay equal.
     */
    private static final String CHANNEL = "com.fennovel.tuqiang.ecar123456789";
    /**
     * Entry i is the sound for the i-th name in R.array.message_setting_emphasis_tones, so the two
     * lists must keep the same order.
     */
    private int[] promptTones = {R.raw.ordinary_default, R.raw.ordinary_1, R.raw.ordinary_2, R.raw.ordinary_3,
            R.raw.ordinary_4, R.raw.ordinary_5, R.raw.ordinary_6, R.raw.ordinary_7};

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPre sp = SharedPre.getInstance(context.getApplicationContext());
        // An opened notification is handled before any account check. FLAG_ACTIVITY_NEW_TASK is
        // needed because a receiver's context is not an activity, and CLEAR_TOP brings an existing
        // MainActivity to the front instead of stacking another.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            post(new EventBusModel<String>(4));
            context.startActivity(new Intent(context, MainActivity.class).putExtra("msgType", 1)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
        }
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        // Only custom messages get past this point. They are dropped when no account is saved or
        // when the extras are empty or "{}".
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || sp.getAccount().isEmpty()
                || TextUtils.isEmpty(extras) || extras.equals("{}")) {
            return;
        }
        NotifiPushModel model = new Gson().fromJson(extras, NotifiPushModel.class);
        // The visible text comes from the message extra, not from the JSON, and it replaces any
        // message field the JSON carried.
        model.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        String userId = GlobalData.getUser() == null ? null : GlobalData.getUser().id;
        // A push is dropped only when both ids are known and differ. Pushed "A" with signed-in "B"
        // is dropped, while an empty pushed id or no signed-in user lets it through.
        if (!TextUtils.isEmpty(model.userId) && !TextUtils.isEmpty(userId) && !model.userId.equals(userId)) {
            return;
        }
        if (!TextUtils.isEmpty(model.messageType)) {
            post(new EventBusModel<String>("1".equals(model.messageType) ? 3 : 11));
        }
        // The event above is posted even when the quit flag is set; the flag only suppresses the
        // notification.
        if (!sp.getQuitApp()) {
            notify(context, sp, model);
        }
    }

    private static void post(EventBusModel<String> em) {
        em.flag = NAME;
        em.caller = NAME;
        EventBus.getDefault().post(em);
    }

    private void notify(Context context, SharedPre sp, NotifiPushModel model) {
        // This one value is the notification id, the PendingIntent request code and the "nid"
        // extra. Pushes at different milliseconds therefore get separate tap intents that
        // FLAG_UPDATE_CURRENT does not overwrite.
        int nid = (int) System.currentTimeMillis();
        Intent tap = new Intent(context, "10".equals(model.systemMessageType) ? PlatformExpirationActivity.class : MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("type", 1).putExtra("msg_click", true).putExtra("msg_model", model).putExtra("nid", nid);
        // Ads take their title and text from the push and always get a sound.
        boolean ad = "ad".equalsIgnoreCase(model.type);
        // The alarm channel, as MainActivity sets it up for pushes (Android 8 and later show nothing without one).
        new NotificationUtils(context, nid, CHANNEL, "\u9014\u5f3a\u544a\u8b66", "\u8bbe\u5907\u544a\u8b66\u63a8\u9001", 2, true, null);
        // Falls back to the IMEI when the device name is null or empty.
        String name = model.devName != null && model.devName.length() > 0 ? model.devName : model.imei;
        // On Android 8 and later, a notification must name its channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // For an alarm, alarm_content is filled with the status name and then the device name, and
        // newlines become tabs. FLAG_IMMUTABLE is the mutability flag that recent Android versions
        // require on a PendingIntent.
        Notification notification = builder.setSmallIcon(R.drawable.small_icon)
                .setContentTitle(ad ? model.title : context.getString(R.string.app_name))
                .setContentText(ad ? model.message : String.format(LanguageUtil.getInstance().getString("alarm_content"), model.statusName, name).replaceAll("\n", "\t"))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, nid, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Removed from the shade once tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (sp.getVibrate()) {
            // Pattern: start at once, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms.
            notification.vibrate = new long[]{0, 1000, 1000, 1000};
        }
        // The default sound is set first. Only while sound is enabled does the loop swap it for a
        // bundled tone whose name equals soundName: a soundName equal to names[2] plays
        // R.raw.ordinary_2. An ad with sound off keeps the default sound.
        if (sp.getNoise() || ad) {
            String[] names = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
            notification.defaults |= Notification.DEFAULT_SOUND;
            for (int i = 0; i < names.length && sp.getNoise(); i++) {
                if (names[i].equals(model.soundName)) {
                    notification.defaults &= ~Notification.DEFAULT_SOUND;
                    // Builds an android.resource URI from the package name and the raw resource
                    // id.
                    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + promptTones[i]);
                }
            }
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(nid, notification);
    }
}
