package com.valtavo.lib.data.pojo;

/** Signal quality of a server, from its ping. */
public enum Signal {
    FAST, HIGH, MEDIUM, LOW, BAD
}
