package com.valtavo.lib.data.pojo;

/** The API's pro check: status 1 is pro, 0 is not. */
public class CheckProResponse {
    private int status;

    public int getStatus() { return status; }
}
