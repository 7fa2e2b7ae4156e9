/*
 * Converts Signal values to and from their column text, with null passing through unchanged in
 * both directions.
 */
package com.valtavo.lib.data.local.converter;

import androidx.room.TypeConverter;

import com.valtavo.lib.data.pojo.Signal;

/** Stores a Signal as its name. */
public class SignalConverter {
    @TypeConverter
    public static Signal fromString(String value) {
        // valueOf throws IllegalArgumentException for text that names no Signal constant.
        return value == null ? null : Signal.valueOf(value);
    }

    @TypeConverter
    public static String fromObject(Signal signal) {
        return signal == null ? null : signal.name();
    }
}
