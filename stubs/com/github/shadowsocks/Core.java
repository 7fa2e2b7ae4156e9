// Stand-in for shadowsocks-android's Core: the selected profile, and the start and stop of the
// service. No service runs and no packets move: starting records the selected profile as running.
package com.github.shadowsocks;

import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

public final class Core {
    /** The selected profile, or null. */
    public static ProfileManager.ExpandedProfile currentProfile;
    private static Profile running;

    private Core() {
    }

    /** Selects the profile, a new one if there is none with that id. */
    public static Profile switchProfile(long id) {
        Profile profile = ProfileManager.getProfile(id);
        if (profile == null) {
            profile = ProfileManager.createProfile(new Profile());
        }
        currentProfile = new ProfileManager.ExpandedProfile(profile, null);
        return profile;
    }

    public static void startService() {
        running = currentProfile == null ? null : currentProfile.getMain();
    }

    public static void stopService() {
        running = null;
    }
}
