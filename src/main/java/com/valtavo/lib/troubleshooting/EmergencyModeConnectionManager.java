/*
 * The Shadowsocks tunnel of emergency mode: a profile named "Emergency mode" built from the
 * emergency config (an ss:// URL), selected in Core and started through the VPN-permission
 * launcher (StartService). State changes go to stateListener.
 */
package com.valtavo.lib.troubleshooting;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EmergencyModeConnectionManager {
    public static final String PROFILE_NAME = "Emergency mode";

    public EmergencyMode.State state = EmergencyMode.State.IDLE;
    public Function1<EmergencyMode.State, Unit> stateListener;
    private boolean stealth;

    /** The stand-in service needs no context; the library binds to its service with it. */
    public EmergencyModeConnectionManager(Context context) {
    }

    /** Reads the tunnel's state from the service: without the emergency profile nothing runs. */
    public void bind(Activity activity) {
        if (Core.currentProfile == null || !PROFILE_NAME.equals(Core.currentProfile.getMain().name)) {
            state = EmergencyMode.State.IDLE;
        }
    }

    /** Starts the service with the emergency profile already selected. */
    public void start() {
        if (Core.currentProfile == null) return;
        Core.startService();
        setState(stealth ? EmergencyMode.State.CONNECTED_STEALTH : EmergencyMode.State.CONNECTED);
    }

    /** Builds the profile from the config and asks for the VPN permission; false if the config has no ss:// URL. */
    public boolean start(String config, ActivityResultLauncher<Void> launcher) {
        Iterator<Profile> profiles = Profile.findAllUrls(config, null).iterator();
        if (!profiles.hasNext()) return false;
        Profile profile = profiles.next();
        profile.name = PROFILE_NAME;
        ProfileManager.createProfile(profile);
        Core.switchProfile(profile.id);
        stealth = config.contains("plugin=");
        setState(EmergencyMode.State.CONNECTING);
        launcher.launch(null);
        return true;
    }

    /** The VPN permission's answer; the service was started if granted. */
    public void updatePermission(boolean granted) {
        if (state != EmergencyMode.State.CONNECTING) return;
        if (granted) {
            setState(stealth ? EmergencyMode.State.CONNECTED_STEALTH : EmergencyMode.State.CONNECTED);
        } else {
            setState(EmergencyMode.State.IDLE);
        }
    }

    public void stop() {
        Core.stopService();
        setState(EmergencyMode.State.IDLE);
    }

    private void setState(EmergencyMode.State newState) {
        state = newState;
        if (stateListener != null) stateListener.invoke(newState);
    }
}
