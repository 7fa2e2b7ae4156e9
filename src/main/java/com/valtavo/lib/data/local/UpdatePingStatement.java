/*
 * Supplies the SQL that writes a new ping (placeholder 1) to the row whose ip is placeholder 2.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdatePingStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "UPDATE servers SET ping=? WHERE ip = ?";
    }

    public UpdatePingStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
