/*
 * Room implementation of HistoryDao over VpnDB. Reads build a query over the whole history table
 * and leave row mapping to HistoryQueryCallable or LoadHistoryCallable. Inserts go through the insertion adapter
 * between calls on the database.
 */
package com.valtavo.lib.data.local;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import com.valtavo.lib.data.pojo.HistoryItem;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public final class HistoryDao_Impl implements HistoryDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;

    public HistoryDao_Impl(VpnDB database) {
        this.database = database;
        this.insertionAdapter = new HistoryInsertionAdapter(database);

        new DeleteHistoryStatement(database);
    }

    @NonNull
    @Override
    public final Flowable<List<HistoryItem>> observeHistory() {
        final RoomSQLiteQuery roomSql = RoomSQLiteQuery.acquire("Select * FROM history", 0);

        // The table name list tells RxRoom which table's changes should re-run the callable and
        // emit a fresh list.
        return RxRoom.createFlowable(database, new String[]{"history"}, new HistoryQueryCallable(this, roomSql));
    }

    @Override
    public final void insertHistory(@NonNull List items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();

        // endTransaction() sits in finally, so it runs whether insert(items) throws or not; setTransactionSuccessful() is reached only when
        // insert(items) completes without throwing.
        try {
            insertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @NonNull
    @Override
    public final Single<List<HistoryItem>> loadHistory() {
        final RoomSQLiteQuery roomSql = RoomSQLiteQuery.acquire("Select * FROM history", 0);

        return RxRoom.createSingle(new LoadHistoryCallable(this, roomSql));
    }
}
