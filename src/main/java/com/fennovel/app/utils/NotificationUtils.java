/*
 * Sets up the notification channel that alarm pushes are posted on (Android 8 and later).
 */
package com.fennovel.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public class NotificationUtils {

    /**
     * Creates (or updates) the channel channelId with its name, description and importance
     * (NotificationManager.IMPORTANCE_*), with vibration when vibrate is set and sound as its
     * sound (null: the default). notifyId names the notification it is made for; the channel
     * itself does not keep it.
     */
    public NotificationUtils(Context context, int notifyId, String channelId, String channelName,
                             String description, int importance, boolean vibrate, Uri sound) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        channel.enableVibration(vibrate);
        if (sound != null) {
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.createNotificationChannel(channel);
        }
    }
}
