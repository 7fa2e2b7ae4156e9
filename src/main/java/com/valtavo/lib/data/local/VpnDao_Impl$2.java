/*
 * Supplies the SQL that deletes the servers row with the given ip.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class VpnDao_Impl$2 extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "DELETE FROM servers WHERE ip = ?";
    }

    public VpnDao_Impl$2(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
