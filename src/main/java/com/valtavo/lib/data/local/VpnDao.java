/*
 * Room data access contract for the servers table. It offers a filtered observable stream,
 * one-shot loads and lookups by name, bulk insert and delete, a refresh returning a Completable,
 * and updates of info, signal, ping, types and positions, each keyed by server name.
 */
package com.valtavo.lib.data.local;

import androidx.room.Dao;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromCallable;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface VpnDao {

    Flowable<List<Server>> observeServers(String filter);

    void deleteServer(String name);

    CompletableFromCallable refreshServers();

    void insertServers(ArrayList servers);

    void updateTypes(String types, String name);

    void updateSignal(Signal signal, String name);

    void updateServerPing(String name, float ping);

    void updatePositionWG(int positionWg, String name);

    void updatePositionSS(int positionSs, String name);

    void updatePosition(int position, String name);

    Single<List<Server>> loadServer(String name);

    Server getServer(String name);

    void deleteAllServers();

    /** Runs the body as one transaction: those who watch the table see it before or after, never half-written. */
    void runInTransaction(Runnable body);
}
