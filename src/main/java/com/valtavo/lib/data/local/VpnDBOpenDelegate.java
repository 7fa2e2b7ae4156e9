/*
 * RoomOpenHelper delegate that holds the version 21 schema. createAllTables creates the servers, history and
 * room_master_table tables, and dropAllTables drops servers and history. onOpen stores the opened database on
 * VpnDB_Impl and then passes it to the invalidation tracker and to each callback. onValidateSchema checks the live tables against an
 * expected layout that must stay in step with the CREATE statements in createAllTables, or validation fails.
 */
package com.valtavo.lib.data.local;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

class VpnDBOpenDelegate extends RoomOpenHelper.Delegate {
    public final VpnDB_Impl db;

    public VpnDBOpenDelegate(VpnDB_Impl impl) {
        // 21 matches the version in VpnDB's @Database annotation and the target of
        // MIGRATION_20_21.
        super(21);
        db = impl;
    }

    @Override
    public final void createAllTables(@NonNull SupportSQLiteDatabase database) {
        // ip is the primary key and the only NOT NULL text column; ping, type, local and the three
        // position columns are also NOT NULL, matching the true flags in onValidateSchema.
        database.execSQL("CREATE TABLE IF NOT EXISTS `servers` (`name` TEXT, `status` TEXT, `signal` TEXT, `flag_url` TEXT, `ip` TEXT NOT NULL, `map_url` TEXT, `ping` REAL NOT NULL, `country` TEXT, `type` INTEGER NOT NULL, `types` TEXT, `local` INTEGER NOT NULL, `position` INTEGER NOT NULL, `position_ss` INTEGER NOT NULL, `position_wg` INTEGER NOT NULL, `services` TEXT, PRIMARY KEY(`ip`))");
        // history is keyed by time, so each row needs its own time value.
        database.execSQL("CREATE TABLE IF NOT EXISTS `history` (`time` INTEGER NOT NULL, `server` TEXT, PRIMARY KEY(`time`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // IF NOT EXISTS and INSERT OR REPLACE let this run against a database that already has
        // these tables; row 42 holds the identity hash.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9e28a6d3f79ac8d6114b171de4187b77')");
    }

    @Override
    public final void dropAllTables(@NonNull SupportSQLiteDatabase database) {
        // Dropping both tables discards all stored servers and history.
        database.execSQL("DROP TABLE IF EXISTS `servers`");
        database.execSQL("DROP TABLE IF EXISTS `history`");

        final List<RoomDatabase.Callback> callbacks = db.callbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.getClass();
            }
        }
    }

    @Override
    public final void onCreate(@NonNull SupportSQLiteDatabase database) {
        final List<RoomDatabase.Callback> callbacks = db.callbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.getClass();
            }
        }
    }

    @Override
    public final void onOpen(@NonNull SupportSQLiteDatabase database) {
        // VpnDB_Impl stores the database first, so it already holds this database when the invalidation tracker and each callback's
        // onOpen(database) run.
        db.onOpened(database);

        final List<RoomDatabase.Callback> callbacks = db.callbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onOpen(database);
            }
        }
    }

    @Override
    public final void onPostMigrate(@NonNull SupportSQLiteDatabase database) {

    }

    @Override
    public final void onPreMigrate(@NonNull SupportSQLiteDatabase database) {
        DBUtil.dropFtsSyncTriggers(database);
    }

    @Override
    @NonNull
    public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase database) {
        final HashMap<String, TableInfo.Column> serversColumns = new HashMap<>(15);

        // In each Column the leading number is 1 only for ip, the primary key in createAllTables, and the
        // boolean is true exactly for the columns declared NOT NULL there.
        serversColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        serversColumns.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        serversColumns.put("signal", new TableInfo.Column("signal", "TEXT", false, 0, null, 1));
        serversColumns.put("flag_url", new TableInfo.Column("flag_url", "TEXT", false, 0, null, 1));
        serversColumns.put("ip", new TableInfo.Column("ip", "TEXT", true, 1, null, 1));
        serversColumns.put("map_url", new TableInfo.Column("map_url", "TEXT", false, 0, null, 1));
        serversColumns.put("ping", new TableInfo.Column("ping", "REAL", true, 0, null, 1));
        serversColumns.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        serversColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        serversColumns.put("types", new TableInfo.Column("types", "TEXT", false, 0, null, 1));
        serversColumns.put("local", new TableInfo.Column("local", "INTEGER", true, 0, null, 1));
        serversColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        serversColumns.put("position_ss", new TableInfo.Column("position_ss", "INTEGER", true, 0, null, 1));
        serversColumns.put("position_wg", new TableInfo.Column("position_wg", "INTEGER", true, 0, null, 1));
        serversColumns.put("services", new TableInfo.Column("services", "TEXT", false, 0, null, 1));

        final HashSet<TableInfo.ForeignKey> serversForeignKeys = new HashSet<>(0);

        final HashSet<TableInfo.Index> serversIndices = new HashSet<>(0);

        final TableInfo serversInfo = new TableInfo("servers", serversColumns, serversForeignKeys, serversIndices);

        // The live layout is read from the open database and compared by equals with the expected
        // TableInfo.
        final TableInfo existingServers = TableInfo.read(database, "servers");

        // On a mismatch the result carries false and a message giving the expected and found
        // layouts, and history is never checked.
        if (!serversInfo.equals(existingServers))
            return new RoomOpenHelper.ValidationResult(false, "servers(com.valtavo.lib.data.pojo.Server).\n Expected:\n" + serversInfo + "\n Found:\n" + existingServers);

        final HashMap<String, TableInfo.Column> historyColumns = new HashMap<>(2);

        // time is history's primary key and NOT NULL; server is nullable text.
        historyColumns.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, 1));
        historyColumns.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, 1));

        final HashSet<TableInfo.ForeignKey> historyForeignKeys = new HashSet<>(0);

        final HashSet<TableInfo.Index> historyIndices = new HashSet<>(0);

        final TableInfo historyInfo = new TableInfo("history", historyColumns, historyForeignKeys, historyIndices);

        final TableInfo existingHistory = TableInfo.read(database, "history");

        if (!historyInfo.equals(existingHistory))
            return new RoomOpenHelper.ValidationResult(false, "history(com.valtavo.lib.data.pojo.HistoryItem).\n Expected:\n" + historyInfo + "\n Found:\n" + existingHistory);

        // A null message with true is returned only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
