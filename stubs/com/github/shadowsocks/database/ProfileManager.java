// Stand-in for shadowsocks-android: adds and finds profiles in PrivateDatabase.profileDao.
package com.github.shadowsocks.database;

public final class ProfileManager {
    private ProfileManager() {
    }

    public static Profile createProfile(Profile profile) {
        PrivateDatabase.profileDao.create(profile);
        return profile;
    }

    public static Profile getProfile(long id) {
        return PrivateDatabase.profileDao.get(id);
    }

    /** A profile with its UDP fallback; the stand-in keeps no fallback. */
    public static final class ExpandedProfile {
        private final Profile main;

        public ExpandedProfile(Profile main, Profile udpFallback) {
            this.main = main;
        }

        public Profile getMain() {
            return main;
        }
    }
}
