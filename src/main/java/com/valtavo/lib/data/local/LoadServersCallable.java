/*
 * Runs the query built by VpnDao_Impl.loadServer and maps each row to a Server, handling columns
 * the same way as ObserveServersCallable. It stores the bound query and reads it in call() without
 * releasing it. The query is freed only in finalize(), so it stays valid for as long as this
 * callable exists. The cursor is opened and closed within each call.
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

class LoadServersCallable implements Callable<List<Server>> {

    public final VpnDao_Impl dao;
    public final RoomSQLiteQuery query;

    public LoadServersCallable(VpnDao_Impl vpnDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = vpnDao_Impl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public List<Server> call() {
        // Closing happens in finally, so an exception from a converter or a getter still closes
        // the cursor.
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
            // Capacity equals the row count; with no matching servers the result is an empty list.
            ArrayList<Server> arrayList = new ArrayList<>(cursor.getCount());
            // Rows arrive in ORDER BY order, for example by position_wg when the argument is "wg",
            // and the list keeps that order.
            while (cursor.moveToNext()) {
                Server server = new Server();
                server.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                // The status and signal text, or null, is passed to its converter.
                server.setStatus(StatusConvector.fromString(cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex)));
                server.setSignal(SignalConverter.fromString(cursor.isNull(signalIndex) ? null : cursor.getString(signalIndex)));
                server.setFlagUrl(cursor.isNull(flagUrlIndex) ? null : cursor.getString(flagUrlIndex));
                server.setIp(cursor.isNull(ipIndex) ? null : cursor.getString(ipIndex));
                server.setMapUrl(cursor.isNull(mapUrlIndex) ? null : cursor.getString(mapUrlIndex));
                // Ping and the integer columns are read with no isNull check.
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
