package com.valtavo.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.VibrationEffect;

import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.wg.WireGuardVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * Static one-line wrappers around Android APIs from newer platform levels. They cover notification
 * channels with fixed ids, shortcut and channel ids on Notification.Builder, and foreground
 * service starts. They also cover a timed Process wait, one-shot vibration and java.nio Path
 * building.
 */
public abstract class NotificationChannelHelper {
    public static void setShortcutId(final Notification.Builder builder, final String id) {
        builder.setShortcutId(id);
    }

    public static void setChannelId(final Notification.Builder builder, final String id) {
        builder.setChannelId(id);
    }
    /**
     * The channel id is "temp_chanel", spelled exactly like this, and callers must post with the
     * same id.
     */
    public static NotificationChannel createTempChannel(){
        return new NotificationChannel("temp_chanel", "refresh vpn notification", NotificationManager.IMPORTANCE_DEFAULT);
    }
    /**
     * daemon_name becomes the user-visible channel name, while the id "openvpn_newstat" stays
     * fixed across calls.
     */
    public static NotificationChannel createOpenVpnStatChannel(final String daemon_name){
        return new NotificationChannel("openvpn_newstat",
                daemon_name, NotificationManager.IMPORTANCE_LOW);
    }
    public static void enableLightsOn(final NotificationChannel channel){
        channel.enableLights(true);
    }
    public static void enableLightsOff(final NotificationChannel channel){
        channel.enableLights(false);
    }
    public static void setBlueLightColor(final NotificationChannel channel){
        channel.setLightColor(Color.BLUE);
    }
    public static void setGrayLightColor(final NotificationChannel channel){
        channel.setLightColor(Color.DKGRAY);

    }
    public static NotificationChannel createVpnStatusChannel(){
        return new NotificationChannel("vpn_status", "VPN Status", NotificationManager.IMPORTANCE_LOW);
    }
    public static void startNavigationService(final NavigationActivity activity, final Intent intent){
        activity.startForegroundService(intent);
    }
    public static void startWireGuardService(final WireGuardVpnService service, final Intent intent){
        service.startForegroundService(intent);
    }
    public static void startOpenVpnService(final OpenVPNService service, final Intent intent){
        service.startForegroundService(intent);
    }
    /**
     * Waits at most 2500 ms and returns true if the process exited; on timeout it returns false
     * and leaves the process running.
     */
    public static boolean waitForProcess(final Process process) throws InterruptedException {
        return process.waitFor(2500, TimeUnit.MILLISECONDS);
    }
    public static void deleteNatChannel(final NotificationManager manager){
        manager.deleteNotificationChannel("service-nat");
    }
    /**
     * The argument order is swapped: createOneShot takes the duration first, so volume is passed
     * as the amplitude (1–255, or DEFAULT_AMPLITUDE).
     */
    public static VibrationEffect createOneShotVibration(final int volume, final long timeMills){
        return VibrationEffect.createOneShot(timeMills, volume);
    }
    /**
     * Unlike the other channel factories, this one takes its importance from the caller.
     */
    public static NotificationChannel createServiceVpnChannel(final int importance){
        return new NotificationChannel("service-vpn",
                "service_vpn",importance);
    }

    public static Path getPathFromParts(final String[] to) {
        // An empty first part is ignored, so {"a","b"} becomes the relative path a/b.
        return Paths.get("", to);
    }
    public static Path getParentPath(final String[] to) {
        // Prefixes the parts with "..", so {"a"} becomes ../a.
        return Paths.get("..", to);
    }
    public static NotificationChannel createServiceTransproxyChannel(){
        return new NotificationChannel("service-transproxy",
                "service_transproxy", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createServiceProxyChannel(){
        return new NotificationChannel("service-proxy",
                "service_proxy", NotificationManager.IMPORTANCE_LOW);
    }
}
