package com.valtavo.lib.data.pojo;

import java.util.Set;

/** Package names of the apps that the per-app filter keeps out of the VPN. */
public class FilteredApps {
    private Set<String> apps;

    public Set<String> getApps() { return apps; }
    public void setApps(Set<String> apps) { this.apps = apps; }
}
