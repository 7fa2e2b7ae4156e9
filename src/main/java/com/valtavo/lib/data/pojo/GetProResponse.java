package com.valtavo.lib.data.pojo;

/** The pro id that the API gives a registered subscription (sent back as the pro-id header). */
public class GetProResponse {
    private String proId;

    public String getProId() { return proId; }
}
