/*
 * Callable that runs the history query against the DAO's database and maps each cursor row into a
 * HistoryItem, rebuilding the server through ServerConverter. HistoryDao_Impl hands it to RxRoom
 * for the observed stream, so it can be called again each time the history table changes.
 */
package com.valtavo.lib.data.local;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.valtavo.lib.data.local.converter.ServerConverter;
import com.valtavo.lib.data.pojo.HistoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class HistoryQueryCallable implements Callable<List<HistoryItem>> {
    public final HistoryDao_Impl outer;
    public final RoomSQLiteQuery query;

    public HistoryQueryCallable(HistoryDao_Impl outer, RoomSQLiteQuery query) {
        this.outer = outer;
        this.query = query;
    }

    @NonNull
    @Override
    public final List<HistoryItem> call() {
        int timeIdx;
        Cursor cursor = DBUtil.query(this.outer.database, query, false);

        try {
            // Column positions are looked up by name once and then reused for every row.
            timeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int serverIdx = CursorUtil.getColumnIndexOrThrow(cursor, "server");

            // The list is pre-sized to the row count; an empty table yields an empty list, never
            // null.
            List<HistoryItem> items = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();

                // A null time column gives the item a null time, not 0.
                if (cursor.isNull(timeIdx)) {
                    item.setTime(null);
                } else {
                    item.setTime(cursor.getLong(timeIdx));
                }

                // A null server column is passed to ServerConverter.fromString as null.
                item.setServer(ServerConverter.fromString(cursor.isNull(serverIdx) ? null : cursor.getString(serverIdx)));

                items.add(item);
            }

            return items;
        } finally {
            // Closing in finally releases the cursor even when a read or a conversion throws.
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        query.release();
    }
}
