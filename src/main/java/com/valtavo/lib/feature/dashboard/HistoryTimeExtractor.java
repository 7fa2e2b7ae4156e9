/*
 * Maps each HistoryItem to its time value wherever a ToLongFunction key is needed.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.data.pojo.HistoryItem;

import java.util.function.ToLongFunction;

public final class HistoryTimeExtractor implements ToLongFunction {
    @Override
    public final long applyAsLong(Object item) {
        return ((HistoryItem) item).getTime();
    }
}
