/*
 * Supplies the SQL that sets position_ss for rows whose ip matches, with the value first and ip
 * second.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdatePositionSSStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "UPDATE servers SET position_ss=? WHERE ip = ?";
    }

    public UpdatePositionSSStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
