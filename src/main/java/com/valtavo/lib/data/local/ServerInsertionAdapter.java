/*
 * Maps one Server onto the fifteen placeholders of an INSERT OR REPLACE into servers, for the
 * batch inserts in VpnDao_Impl.insertServers. createQuery() supplies the SQL, and bind() fills the statement
 * for each Server in the column order the SQL lists.
 */
package com.valtavo.lib.data.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtavo.lib.data.local.converter.SignalConverter;
import com.valtavo.lib.data.local.converter.StatusConvector;
import com.valtavo.lib.data.pojo.Server;

class ServerInsertionAdapter extends EntityInsertionAdapter<Server> {
    @Override
    public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing one on a unique or primary key
        // constraint replaces it instead of making the insert fail.
        return "INSERT OR REPLACE INTO `servers` (`name`,`status`,`signal`,`flag_url`,`ip`,`map_url`,`ping`,`country`,`type`,`types`,`local`,`position`,`position_ss`,`position_wg`,`services`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public ServerInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, Server server) {
        if (server.getName() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, server.getName());
        }
        // Status and signal are stored as the text their converters return; a null result is bound
        // as NULL.
        String fromObject = StatusConvector.fromObject(server.getStatus());
        if (fromObject == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, fromObject);
        }
        String signalValue = SignalConverter.fromObject(server.getSignal());
        if (signalValue == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, signalValue);
        }
        if (server.getFlagUrl() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, server.getFlagUrl());
        }
        if (server.getIp() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, server.getIp());
        }
        if (server.getMapUrl() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, server.getMapUrl());
        }
        // Numeric fields have no null branch: ping is widened from float to double, while type,
        // local and the three positions go in as longs.
        supportSQLiteStatement.bindDouble(7, server.getPing());
        if (server.getCountry() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, server.getCountry());
        }
        supportSQLiteStatement.bindLong(9, server.getType());
        if (server.getTypes() == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, server.getTypes());
        }
        supportSQLiteStatement.bindLong(11, server.getLocal());
        supportSQLiteStatement.bindLong(12, server.getPosition());
        supportSQLiteStatement.bindLong(13, server.getPositionSS());
        supportSQLiteStatement.bindLong(14, server.getPositionWG());
        if (server.getServices() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, server.getServices());
        }
    }
}
