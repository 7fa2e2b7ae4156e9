/*
 * Callable behind HistoryDao_Impl.loadHistory: the row mapping of HistoryDao_Impl$3, run once for
 * the Single.
 */
package com.valtavo.lib.data.local;

import androidx.room.RoomSQLiteQuery;

import com.valtavo.lib.data.pojo.HistoryItem;

import java.util.List;
import java.util.concurrent.Callable;

class HistoryDao_Impl$4 implements Callable<List<HistoryItem>> {
    public final HistoryDao_Impl$3 rows;

    public HistoryDao_Impl$4(HistoryDao_Impl outer, RoomSQLiteQuery query) {
        this.rows = new HistoryDao_Impl$3(outer, query);
    }

    @Override
    public final List<HistoryItem> call() {
        return rows.call();
    }
}
