/*
 * Reads and writes the servers table of the Room database passed in as VpnDB, turning rows into
 * Server objects and Server objects back into rows. Each write method binds its arguments into one
 * of the reusable statement objects built in the constructor, runs it between database.beginTransaction() and
 * database.setTransactionSuccessful(), and calls database.endTransaction() and the statement's release() in finally blocks so that both
 * always run. getServer reads at once on the calling thread. observeServers and loadServer instead
 * wrap the ObserveServersCallable and LoadServersCallable callables in reactive types, so the query runs inside call() and
 * not in the method itself. The fields are public because those helper classes read database and
 * the statements directly.
 */
package com.valtavo.lib.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtavo.lib.data.local.converter.SignalConverter;
import com.valtavo.lib.data.local.converter.StatusConvector;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromCallable;

import java.util.ArrayList;
import java.util.List;

public final class VpnDao_Impl implements VpnDao {
    /**
     * Shared by every method here and by the helper callables, which reach it through their dao
     * field.
     */
    public final RoomDatabase database;
    /**
     * ServerInsertionAdapter supplies the INSERT OR REPLACE SQL and the fifteen column bindings that
     * insertServers relies on.
     */
    public final EntityInsertionAdapter<Server> insertionAdapter;
    public final SharedSQLiteStatement deleteByIpStatement;
    public final SharedSQLiteStatement updateSignalStatement;
    public final SharedSQLiteStatement updatePingStatement;
    /**
     * Built from UpdateTypesStatement, which rewrites the types column for a given ip.
     */
    public final SharedSQLiteStatement updateTypesStatement;
    public final SharedSQLiteStatement updatePositionStatement;
    public final SharedSQLiteStatement updatePositionSSStatement;
    public final SharedSQLiteStatement updatePositionWGStatement;
    /**
     * Built from DeleteAllServersStatement, which clears the whole table; both deleteAllServers and the
     * refreshServers callable use it.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Every statement object is created once per DAO and reused by later calls; each one's SQL
     * lives in its own helper class.
     */
    public VpnDao_Impl(VpnDB vpnDB) {
        database = vpnDB;
        insertionAdapter = new ServerInsertionAdapter(vpnDB);
        deleteByIpStatement = new DeleteServerStatement(vpnDB);
        updateSignalStatement = new UpdateSignalStatement(vpnDB);
        updatePingStatement = new UpdatePingStatement(vpnDB);
        new UpdateTypeStatement(vpnDB);
        updateTypesStatement = new UpdateTypesStatement(vpnDB);
        updatePositionStatement = new UpdatePositionStatement(vpnDB);
        updatePositionSSStatement = new UpdatePositionSSStatement(vpnDB);
        updatePositionWGStatement = new UpdatePositionWGStatement(vpnDB);
        deleteAllStatement = new DeleteAllServersStatement(vpnDB);
    }

    /**
     * Returns a Flowable of the servers whose types text contains str, ordered by the position
     * column for that protocol. The same str fills all four placeholders: one for the LIKE and one
     * for each CASE. For str = "ss" the other two CASE terms are NULL on every row, so only
     * position_ss decides the order. For a str other than "openvpn", "ss" or "wg" all three terms
     * are NULL and SQLite gives no defined order. LIKE matches substrings here and ignores ASCII
     * case, so "s" would also match any types text containing an s.
     */
    @Override
    public Flowable<List<Server>> observeServers(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE types LIKE '%' || ? || '%' ORDER BY CASE WHEN ? = 'openvpn' THEN position END ASC, CASE WHEN ? = 'ss' THEN position_ss END ASC, CASE WHEN ? = 'wg' THEN position_wg END ASC", 4);
        query.bindString(1, str);
        query.bindString(2, str);
        query.bindString(3, str);
        query.bindString(4, str);
        // The bound query is handed to ObserveServersCallable, which keeps it for repeated call() runs and
        // releases it only in its finalize().
        return RxRoom.createFlowable(database, new String[]{"servers"}, new ObserveServersCallable(this, query));
    }

    /**
     * Deletes every row of servers on the calling thread; refreshServers does the same work, but
     * deferred inside a Completable.
     */
    @Override
    public void deleteAllServers() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        // setTransactionSuccessful() is reached only if executeUpdateDelete returns without throwing. endTransaction() runs in the
        // inner finally and release(statement) in the outer one, so both run on every path, endTransaction() first.
        // The other write methods repeat this layout.
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteAllStatement.release(statement);
        }
    }

    /**
     * Binds types at index 1 and ip at index 2, each as SQL NULL when null. A null ip gives WHERE
     * ip = NULL, which is never true in SQL, so no row changes. A null types clears the column on
     * the matched rows.
     */
    @Override
    public void updateTypes(String types, String ip) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateTypesStatement.acquire();
        if (types == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, types);
        }
        if (ip == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, ip);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updateTypesStatement.release(statement);
        }
    }

    /**
     * Looks up one server by exact ip and returns null when no row matches. A null str is bound as
     * NULL, and because ip = NULL is never true, the result is then always null.
     */
    @Override
    public Server getServer(String str) {
        Server server;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE ip = ? LIMIT 1", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false);
        try {
            // Each index is obtained from a column name once, before the row is read, and reused
            // for that column below.
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int signalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "signal");
            int flagUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "flag_url");
            int ipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ip");
            int mapUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "map_url");
            int pingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ping");
            int countryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int typesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "types");
            int localIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int positionSSIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position_ss");
            int positionWGIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position_wg");
            int servicesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "services");
            // LIMIT 1 allows at most one row; on an empty result moveToFirst returns false and
            // server stays null.
            if (cursor.moveToFirst()) {
                Server found = new Server();
                found.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                // Text columns are checked with isNull first, so SQL NULL becomes a Java null; the
                // status and signal text, null included, then goes through its converter.
                found.setStatus(StatusConvector.fromString(cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex)));
                found.setSignal(SignalConverter.fromString(cursor.isNull(signalIndex) ? null : cursor.getString(signalIndex)));
                found.setFlagUrl(cursor.isNull(flagUrlIndex) ? null : cursor.getString(flagUrlIndex));
                found.setIp(cursor.isNull(ipIndex) ? null : cursor.getString(ipIndex));
                found.setMapUrl(cursor.isNull(mapUrlIndex) ? null : cursor.getString(mapUrlIndex));
                // ping, type, local and the three position columns have no isNull check and go
                // straight into primitive setters.
                found.setPing(cursor.getFloat(pingIndex));
                found.setCountry(cursor.isNull(countryIndex) ? null : cursor.getString(countryIndex));
                found.setType(cursor.getInt(typeIndex));
                found.setTypes(cursor.isNull(typesIndex) ? null : cursor.getString(typesIndex));
                found.setLocal(cursor.getInt(localIndex));
                found.setPosition(cursor.getInt(positionIndex));
                found.setPositionSS(cursor.getInt(positionSSIndex));
                found.setPositionWG(cursor.getInt(positionWGIndex));
                found.setServices(cursor.isNull(servicesIndex) ? null : cursor.getString(servicesIndex));
                server = found;
            } else {
                server = null;
            }
            return server;
        } finally {
            // Closing the cursor and releasing the query in finally makes both happen whether the
            // mapping returns or throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Uses the same filter, ordering and four identical bindings as observeServers, but returns a
     * Single built around the LoadServersCallable callable, so it emits one list instead of a stream.
     */
    @Override
    public Single<List<Server>> loadServer(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE types LIKE '%' || ? || '%' ORDER BY CASE WHEN ? = 'openvpn' THEN position END ASC, CASE WHEN ? = 'ss' THEN position_ss END ASC, CASE WHEN ? = 'wg' THEN position_wg END ASC", 4);
        query.bindString(1, str);
        query.bindString(2, str);
        query.bindString(3, str);
        query.bindString(4, str);
        return RxRoom.createSingle(new LoadServersCallable(this, query));
    }

    /**
     * Nothing is deleted when this method returns. CompletableFromCallable runs the DeleteAllServersCallable
     * callable, which clears servers, only when the Completable is subscribed, and again for each
     * new subscription.
     */
    @Override
    public CompletableFromCallable refreshServers() {
        return new CompletableFromCallable(new DeleteAllServersCallable(this));
    }

    /**
     * Binds i as a long at index 1 and str at index 2. A null str becomes SQL NULL, so the WHERE
     * ip = ? clause then matches no row.
     */
    @Override
    public void updatePositionSS(int i, String str) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updatePositionSSStatement.acquire();
        statement.bindLong(1, i);
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updatePositionSSStatement.release(statement);
        }
    }

    /**
     * Stores the text that SignalConverter.fromObject returns for signal at index 1, or SQL NULL
     * when that text is null, against the ip in str at index 2.
     */
    @Override
    public void updateSignal(Signal signal, String str) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateSignalStatement.acquire();
        String fromObject = SignalConverter.fromObject(signal);
        if (fromObject == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, fromObject);
        }
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updateSignalStatement.release(statement);
        }
    }

    @Override
    public void runInTransaction(Runnable body) {
        database.runInTransaction(body);
    }

    /**
     * Inserts or replaces every Server in the list through ServerInsertionAdapter. The whole list goes to
     * the adapter in a single call between beginTransaction() and setTransactionSuccessful(). If any row throws, setTransactionSuccessful() is skipped for the
     * entire batch, and endTransaction() still runs in the finally.
     */
    @Override
    public void insertServers(ArrayList arrayList) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(arrayList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Binding matches updatePosition: i as a long at index 1, and str at index 2 as NULL
     * when null.
     */
    @Override
    public void updatePositionWG(int i, String str) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updatePositionWGStatement.acquire();
        statement.bindLong(1, i);
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updatePositionWGStatement.release(statement);
        }
    }

    /**
     * Again i goes at index 1 and str at index 2, with a null str bound as NULL.
     */
    @Override
    public void updatePosition(int i, String str) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updatePositionStatement.acquire();
        statement.bindLong(1, i);
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updatePositionStatement.release(statement);
        }
    }

    /**
     * The float is widened to double for binding. Widening is exact, so 0.1f is stored as
     * 0.10000000149011612, not 0.1. A null ip is bound as NULL at index 2.
     */
    @Override
    public void updateServerPing(String str, float f) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updatePingStatement.acquire();
        statement.bindDouble(1, f);
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updatePingStatement.release(statement);
        }
    }

    /**
     * The single argument binds at index 1, as SQL NULL when str is null.
     */
    @Override
    public void deleteServer(String str) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteByIpStatement.acquire();
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteByIpStatement.release(statement);
        }
    }
}
