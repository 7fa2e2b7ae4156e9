/*
 * Room data access contract for the history table: observe it as a stream, load it once, or insert
 * a list of items.
 */
package com.valtavo.lib.data.local;

import androidx.room.Dao;

import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

@Dao
public interface HistoryDao {

    FlowableFlatMapMaybe observeHistory();

    void insertHistory(List items);

    SingleCreate loadHistory();
}
