/*
 * Room data access contract for the servers table. It offers a filtered observable stream,
 * one-shot loads and lookups by name, bulk insert and delete, a refresh returning a Completable,
 * and updates of info, signal, ping, types and positions, each keyed by server name.
 */
package com.valtavo.lib.data.local;

import androidx.room.Dao;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.internal.operators.completable.CompletableFromCallable;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.ArrayList;

@Dao
public interface VpnDao {

    FlowableFlatMapMaybe observeServers(String filter);

    void deleteServer(String name);

    CompletableFromCallable refreshServers();

    void insertServers(ArrayList servers);

    void updateServerInfo(String name, String info);

    void updateSignal(Signal signal, String name);

    void updateServerPing(String name, float ping);

    void updateServerTypes(int types, String name);

    void updateServerPosition(int position, String name);

    void updateServerPositionWg(int positionWg, String name);

    SingleCreate loadServer(String name);

    Server getServer(String name);

    void deleteAllServers();
}
