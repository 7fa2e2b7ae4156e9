package com.valtavo.lib.util;

import com.valtavo.lib.data.pojo.Signal;

/** Signal quality from a ping in ms (999 stands for an unreachable server). */
public class PingUtils {
    public static Signal getSignal(float ping) {
        if (ping < 50) return Signal.FAST;
        if (ping < 100) return Signal.HIGH;
        if (ping < 200) return Signal.MEDIUM;
        if (ping < 500) return Signal.LOW;
        return Signal.BAD;
    }
}
