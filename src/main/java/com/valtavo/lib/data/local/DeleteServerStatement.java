/*
 * Supplies the SQL that deletes the servers row with the given ip.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteServerStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "DELETE FROM servers WHERE ip = ?";
    }

    public DeleteServerStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
