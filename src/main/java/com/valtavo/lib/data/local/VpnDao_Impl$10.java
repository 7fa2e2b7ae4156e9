/*
 * Supplies the SQL that removes every row of servers, for deleteAllServers and VpnDao_Impl$11.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class VpnDao_Impl$10 extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "DELETE FROM servers";
    }

    public VpnDao_Impl$10(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
