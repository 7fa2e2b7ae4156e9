/*
 * Supplies the SQL that sets position for rows whose ip matches; the new value binds first, ip
 * second.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdatePositionStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "UPDATE servers SET position=? WHERE ip = ?";
    }

    public UpdatePositionStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
