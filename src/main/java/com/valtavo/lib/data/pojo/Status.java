package com.valtavo.lib.data.pojo;

/** Whether a server is open to every user or only to PRO users. */
public enum Status {
    FREE, PRO
}
