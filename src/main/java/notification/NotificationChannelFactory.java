/*
 * Builds the VPN status service's notification channel from the caller's id, with a fixed name and
 * default importance; needs API 26+.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannelFactory {
    public static NotificationChannel createVpnStatusChannel(String channelId) {
        return new NotificationChannel(
                channelId,
                "VPN Status Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

}
