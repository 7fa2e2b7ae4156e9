/*
 * Callable behind HistoryDao_Impl.loadHistory: the row mapping of HistoryQueryCallable, run once for
 * the Single.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomSQLiteQuery;

import com.valtavo.lib.data.pojo.HistoryItem;

import java.util.List;
import java.util.concurrent.Callable;

class LoadHistoryCallable implements Callable<List<HistoryItem>> {
    public final HistoryQueryCallable rows;

    public LoadHistoryCallable(HistoryDao_Impl outer, RoomSQLiteQuery query) {
        this.rows = new HistoryQueryCallable(outer, query);
    }

    @Override
    public final List<HistoryItem> call() {
        return rows.call();
    }
}
