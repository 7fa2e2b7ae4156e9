/*
 * Room's concrete VpnDB. It builds the SQLite open helper around a VpnDBOpenDelegate delegate,
 * registers the servers and history tables for change tracking, and hands out one lazily created
 * DAO per type. The DAO getters use volatile fields with double-checked locking, so concurrent
 * callers share a single instance.
 */
package com.valtavo.lib.data.local;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VpnDB_Impl extends VpnDB {

    public volatile @Nullable VpnDao_Impl vpnDaoImpl;
    public volatile @Nullable HistoryDao_Impl historyDaoImpl;

    @Override
    protected final @NonNull SupportSQLiteOpenHelper createOpenHelper(final @NonNull DatabaseConfiguration configuration) {
        // The first hash string is the same one VpnDBOpenDelegate writes into room_master_table when it
        // creates the schema.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new VpnDBOpenDelegate(this), "9e28a6d3f79ac8d6114b171de4187b77", "0524131ac58c7e51e69e078d3d8fbf58");

        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();

        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected final @NonNull InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap(0);
        final HashMap<String, Set<String>> viewTables = new HashMap(0);

        // Both entity tables are registered with no shadow tables or views, so observers such as
        // the history stream learn of changes to either table.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "servers", "history");
    }

    @Override
    @NonNull
    public final List getAutoMigrations(Map map) {
        return new ArrayList<>();
    }

    @Override
    @NonNull
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    @NonNull
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to the same immutable empty list.
        final HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();

        final List<Class<?>> emptyList = Collections.emptyList();

        map.put(VpnDao.class, emptyList);
        map.put(HistoryDao.class, emptyList);

        return map;
    }

    @Override
    public final void clearAllTables() {
        performClear(false, "servers", "history");
    }

    /** Room's protected state, for the open-helper delegate VpnDBOpenDelegate. */
    @SuppressWarnings("unchecked")
    final List<Callback> callbacks() {
        return (List<Callback>) mCallbacks;
    }

    final void onOpened(SupportSQLiteDatabase database) {
        mDatabase = database;
        internalInitInvalidationTracker(database);
    }

    @Override
    public final @NonNull HistoryDao historyDao() {
        // The unsynchronized read is the fast path; the second null check inside the lock stops
        // two threads from each building a HistoryDao_Impl.
        if (historyDaoImpl != null)
            return historyDaoImpl;

        synchronized (this) {
            if (historyDaoImpl == null)
                historyDaoImpl = new HistoryDao_Impl(this);

            return historyDaoImpl;
        }
    }

    @Override
    public final @NonNull VpnDao vpnDao() {
        // Same double-checked pattern as historyDao(), locking on the same object.
        if (vpnDaoImpl != null)
            return vpnDaoImpl;

        synchronized (this) {
            if (vpnDaoImpl == null)
                vpnDaoImpl = new VpnDao_Impl(this);

            return vpnDaoImpl;
        }
    }
}
