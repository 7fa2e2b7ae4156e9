/*
 * Supplies the SQL that removes every row of servers, for deleteAllServers and DeleteAllServersCallable.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAllServersStatement extends SharedSQLiteStatement {
    @Override
    public String createQuery() {
        return "DELETE FROM servers";
    }

    public DeleteAllServersStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
