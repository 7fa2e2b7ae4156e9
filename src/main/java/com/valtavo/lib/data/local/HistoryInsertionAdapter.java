/*
 * Maps one HistoryItem onto the insert into history for HistoryDao_Impl.insertHistory; the server
 * is stored as its ServerConverter text.
 */
package com.valtavo.lib.data.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtavo.lib.data.local.converter.ServerConverter;
import com.valtavo.lib.data.pojo.HistoryItem;

/**
 * Room takes the statement from createQuery and calls bind for each item it writes, filling the
 * placeholders in column order. With OR REPLACE, a row that breaks a uniqueness constraint
 * replaces the existing row instead of failing.
 */
class HistoryInsertionAdapter extends EntityInsertionAdapter<HistoryItem> {
    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `history` (`time`,`server`) VALUES (?,?)";
    }

    public HistoryInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public void bind(SupportSQLiteStatement statement, HistoryItem item) {
        // Placeholder indexes start at 1 and follow the column list: time, then server.
        statement.bindLong(1, item.getTime());
        String server = ServerConverter.fromObject(item.getServer());
        // A null text is bound as SQL NULL, which HistoryQueryCallable reads back and passes to
        // ServerConverter.fromString as null.
        if (server == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, server);
        }
    }
}
