/*
 * Supplies the SQL that sets position_wg on rows with a matching ip; the value binds at
 * placeholder 1, ip at 2.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdatePositionWGStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "UPDATE servers SET position_wg = ? WHERE ip = ?";
    }

    public UpdatePositionWGStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
