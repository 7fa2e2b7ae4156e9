/*
 * Runs the filtered, ordered query built by VpnDao_Impl.observeServers and turns every row into a
 * Server. The callable keeps that query in a field and does not release it in call(), so call()
 * can run it again each time it is invoked. The query is released only in finalize(). Each call
 * opens a fresh cursor and closes it before returning.
 */
package com.valtavo.lib.data.local;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.valtavo.lib.data.local.converter.SignalConverter;
import com.valtavo.lib.data.local.converter.StatusConvector;
import com.valtavo.lib.data.pojo.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ObserveServersCallable implements Callable<List<Server>> {

    public final VpnDao_Impl dao;
    public final RoomSQLiteQuery query;

    public ObserveServersCallable(VpnDao_Impl vpnDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = vpnDao_Impl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public List<Server> call() {
        // The cursor is closed in finally, so a failure while mapping a row still closes it.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false);
        try {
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
            // The list is presized to the row count; an empty result yields an empty list, never
            // null.
            ArrayList<Server> arrayList = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so the loop visits every row in the order
            // the ORDER BY produced, and the list keeps that order.
            while (cursor.moveToNext()) {
                Server server = new Server();
                server.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                // Text columns turn SQL NULL into a Java null before reaching the converters;
                // ping, type, local and the positions are read without a null check.
                server.setStatus(StatusConvector.fromString(cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex)));
                server.setSignal(SignalConverter.fromString(cursor.isNull(signalIndex) ? null : cursor.getString(signalIndex)));
                server.setFlagUrl(cursor.isNull(flagUrlIndex) ? null : cursor.getString(flagUrlIndex));
                server.setIp(cursor.isNull(ipIndex) ? null : cursor.getString(ipIndex));
                server.setMapUrl(cursor.isNull(mapUrlIndex) ? null : cursor.getString(mapUrlIndex));
                server.setPing(cursor.getFloat(pingIndex));
                server.setCountry(cursor.isNull(countryIndex) ? null : cursor.getString(countryIndex));
                server.setType(cursor.getInt(typeIndex));
                server.setTypes(cursor.isNull(typesIndex) ? null : cursor.getString(typesIndex));
                server.setLocal(cursor.getInt(localIndex));
                server.setPosition(cursor.getInt(positionIndex));
                server.setPositionSS(cursor.getInt(positionSSIndex));
                server.setPositionWG(cursor.getInt(positionWGIndex));
                server.setServices(cursor.isNull(servicesIndex) ? null : cursor.getString(servicesIndex));
                arrayList.add(server);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }
}
