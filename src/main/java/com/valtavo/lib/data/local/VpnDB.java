/*
 * Room database holding servers and history at schema version 21, with ServerConverter for stored
 * server values and one DAO per table.
 */
package com.valtavo.lib.data.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valtavo.lib.data.local.converter.ServerConverter;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;

@Database(entities = {Server.class, HistoryItem.class}, version = 21)
@TypeConverters({ServerConverter.class})
public abstract class VpnDB extends RoomDatabase {

    public static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE servers ADD COLUMN types TEXT");
            database.execSQL("ALTER TABLE servers ADD COLUMN position_wg INTEGER NOT NULL DEFAULT 0");

            // After types and position_wg are added, every server row is deleted, so a device
            // upgrading from 20 starts with an empty server list while history is kept.
            database.execSQL("DELETE FROM servers");
        }
    };

    public abstract VpnDao vpnDao();
    public abstract HistoryDao historyDao();
}
