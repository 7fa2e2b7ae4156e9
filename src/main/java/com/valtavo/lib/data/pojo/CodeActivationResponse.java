package com.valtavo.lib.data.pojo;

/** An activated code: the app id it grants, for how long, and until when. */
public class CodeActivationResponse {
    private String appId;
    private long activeSeconds;
    private String activeDate;

    public String getAppId() { return appId; }
    public long getActiveSeconds() { return activeSeconds; }
    public String getActiveDate() { return activeDate; }
}
