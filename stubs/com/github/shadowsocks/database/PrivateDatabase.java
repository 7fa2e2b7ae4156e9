// Stand-in for shadowsocks-android: its private database, here only the profile table, in memory.
package com.github.shadowsocks.database;

public final class PrivateDatabase {
    public static final Profile.Dao profileDao = new Profile.Dao();

    private PrivateDatabase() {
    }
}
