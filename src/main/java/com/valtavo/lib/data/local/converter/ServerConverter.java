package com.valtavo.lib.data.local.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.Server;

/** Stores a Server inside another row (the history table) as its JSON text. */
public class ServerConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static Server fromString(String value) {
        return value == null ? null : GSON.fromJson(value, Server.class);
    }

    @TypeConverter
    public static String fromObject(Server server) {
        return server == null ? null : GSON.toJson(server);
    }
}
