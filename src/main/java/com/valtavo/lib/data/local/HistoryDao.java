/*
 * Room data access contract for the history table: observe it as a stream, load it once, or insert
 * a list of items.
 */
package com.valtavo.lib.data.local;

import androidx.room.Dao;

import com.valtavo.lib.data.pojo.HistoryItem;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface HistoryDao {

    Flowable<List<HistoryItem>> observeHistory();

    void insertHistory(List items);

    Single<List<HistoryItem>> loadHistory();
}
