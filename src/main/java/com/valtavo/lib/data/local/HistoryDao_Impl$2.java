/*
 * Supplies the SQL that clears the history table.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class HistoryDao_Impl$2 extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "DELETE FROM history";
    }

    public HistoryDao_Impl$2(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
