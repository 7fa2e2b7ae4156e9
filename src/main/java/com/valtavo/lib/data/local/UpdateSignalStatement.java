/*
 * Supplies the SQL that writes a new signal value (placeholder 1) to the row whose ip is placeholder 2.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateSignalStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "UPDATE servers SET signal=? WHERE ip = ?";
    }

    public UpdateSignalStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
