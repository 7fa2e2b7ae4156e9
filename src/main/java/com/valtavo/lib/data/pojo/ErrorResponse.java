package com.valtavo.lib.data.pojo;

/** Body of an API error (HTTP 500): {"error": code}, a code from 1001 to 1011. */
public class ErrorResponse {
    private int error;

    public int getError() { return error; }
}
