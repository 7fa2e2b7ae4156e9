/*
 * Converts Status values to and from their column text, with null passing through unchanged in
 * both directions.
 */
package com.valtavo.lib.data.local.converter;

import androidx.room.TypeConverter;

import com.valtavo.lib.data.pojo.Status;

/** Stores a Status as its name. */
public class StatusConvector {
    @TypeConverter
    public static Status fromString(String value) {
        // valueOf throws IllegalArgumentException for text that names no Status constant.
        return value == null ? null : Status.valueOf(value);
    }

    @TypeConverter
    public static String fromObject(Status status) {
        return status == null ? null : status.name();
    }
}
