/*
 * Supplies the SQL that writes a new type value to the servers rows whose ip equals the second
 * placeholder.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateTypeStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "UPDATE servers SET type=? WHERE ip = ?";
    }

    public UpdateTypeStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
