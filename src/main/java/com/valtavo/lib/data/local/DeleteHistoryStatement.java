/*
 * Supplies the SQL that clears the history table.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteHistoryStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "DELETE FROM history";
    }

    public DeleteHistoryStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
