/*
 * Foreground service that keeps a status notification while no tunnel is up, when the user asked
 * for the status notification to stay (key_push_always). Tapping it opens the main screen.
 */
package com.valtavo.lib.status;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.valtavo.lib.R;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import notification.NotificationChannelFactory;

public class VpnStatusService extends Service {
    public static final String CHANNEL_ID = "vpn_status_service";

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
