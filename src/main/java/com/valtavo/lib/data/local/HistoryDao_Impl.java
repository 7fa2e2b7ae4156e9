/*
 * Room implementation of HistoryDao over VpnDB. Reads build a query over the whole history table
 * and leave row mapping to HistoryDao_Impl$3 or $4. Inserts go through the insertion adapter
 * between calls on the database.
 */
package com.valtavo.lib.data.local;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

public final class HistoryDao_Impl implements HistoryDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;

    public HistoryDao_Impl(VpnDB database) {
        this.database = database;
        this.insertionAdapter = new HistoryDao_Impl$1(database);

        new HistoryDao_Impl$2(database);
    }

    @NonNull
    @Override
    public final FlowableFlatMapMaybe observeHistory() {
        final RoomSQLiteQuery roomSql = RoomSQLiteQuery.a(0, "Select * FROM history");

        // The table name list tells RxRoom which table's changes should re-run the callable and
        // emit a fresh list.
        return RxRoom.a(database, new String[]{"history"}, new HistoryDao_Impl$3(this, roomSql));
    }

    @Override
    public final void insertHistory(@NonNull List items) {
        database.b();
        database.c();

        // j() sits in finally, so it runs whether g(items) throws or not; o() is reached only when
        // g(items) completes without throwing.
        try {
            insertionAdapter.g(items);
            database.o();
        } finally {
            database.j();
        }
    }

    @NonNull
    @Override
    public final SingleCreate loadHistory() {
        final RoomSQLiteQuery roomSql = RoomSQLiteQuery.a(0, "Select * FROM history");

        return RxRoom.b(new HistoryDao_Impl$4(this, roomSql));
    }
}
