/*
 * Supplies the SQL for updateTypes: types is placeholder 1 and the matching ip is placeholder
 * 2.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateTypesStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "UPDATE servers SET types=? WHERE ip = ?";
    }

    public UpdateTypesStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
