/*
 * Foreground service that keeps a status notification while no tunnel is up, when the user asked
 * for the status notification to stay (key_push_always). Tapping it opens the main screen.
 * follow() keeps it and the disconnect notice (key_disconnect_notify) in step with the tunnel.
 */
package com.valtavo.lib.status;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import notification.NotificationChannelFactory;

public class VpnStatusService extends Service {
    public static final String CHANNEL_ID = "vpn_status_service";
    public static final int DISCONNECT_NOTICE_ID = 1003;

    /**
     * The tunnel went up or down: the status notification stays only while none is up, as the
     * setting asks; a tunnel that ended without the user asking is noticed, and the notice goes
     * with the next tunnel.
     */
    public static void follow(Context context, boolean running, boolean endedUnasked) {
        SettingPreferences settings = new SettingPreferences(context, new Gson());
        Intent intent = new Intent(context, VpnStatusService.class);
        if (settings.isPushAlways() && !running) ContextCompat.startForegroundService(context, intent);
        else context.stopService(intent);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (running) manager.cancel(DISCONNECT_NOTICE_ID);
        if (!endedUnasked || !settings.prefs.getBoolean("key_disconnect_notify", true)) return;
        manager.createNotificationChannel(NotificationChannelFactory.createVpnStatusChannel(CHANNEL_ID));
        manager.notify(DISCONNECT_NOTICE_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.vpn_disconnected_notice))
                .setSmallIcon(R.drawable.notification_disconnet_ic)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 3, new Intent(context, NavigationActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSystemService(NotificationManager.class).createNotificationChannel(NotificationChannelFactory.createVpnStatusChannel(CHANNEL_ID));
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.status_not_connected))
                .setSmallIcon(R.drawable.notification_disconnet_ic)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 2, new Intent(this, NavigationActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        startForeground(1002, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
