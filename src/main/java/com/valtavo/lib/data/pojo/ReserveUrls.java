package com.valtavo.lib.data.pojo;

import java.util.List;

/** API base URLs to fall back on, as JSON {"urls": [...]}. */
public class ReserveUrls {
    private List<String> urls;

    public List<String> getUrls() { return urls; }
    public void setUrls(List<String> urls) { this.urls = urls; }
}
