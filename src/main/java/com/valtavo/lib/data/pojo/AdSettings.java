/*
 * App settings that the API serves per app id ("<app id>-settings"): the start, free-pick and
 * local server ips of each protocol (OpenVPN, Shadowsocks "ss", WireGuard "wg"), the ad switches,
 * the banner rules, the request-key method and the minimum app version. startTime is set locally to
 * the first start of the app.
 */
package com.valtavo.lib.data.pojo;

public class AdSettings {
    private int google;
    private String method;
    private long startTime;
    private int listUpWhenStart;
    private int proForPro;
    private int showBannerDays;
    private int showBannerAlways;
    private int strtAd;
    public int conAd;
    private String minVersion;
    private String startFreeServer;
    private String startProServer;
    private String fip;
    private String localIp;
    private String localProIp;
    private String ssStartFreeServer;
    private String ssStartProServer;
    private String ssFip;
    private String ssLocalIp;
    private String ssLocalProIp;
    private String wgStartFreeServer;
    private String wgStartProServer;
    private String wgFip;
    private String wgLocalIp;
    private String wgLocalProIp;

    public int getGoogle() { return google; }
    public String getMethod() { return method; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public int getListUpWhenStart() { return listUpWhenStart; }
    public int getProForPro() { return proForPro; }
    public int getShowBannerDays() { return showBannerDays; }
    public int getShowBannerAlways() { return showBannerAlways; }
    public int getStrtAd() { return strtAd; }
    public String getMinVersion() { return minVersion; }
    public String getStartFreeServer() { return startFreeServer; }
    public String getStartProServer() { return startProServer; }
    public String getFip() { return fip; }
    public String getLocalIp() { return localIp; }
    public String getLocalProIp() { return localProIp; }
    public String getSsStartFreeServer() { return ssStartFreeServer; }
    public String getSsStartProServer() { return ssStartProServer; }
    public String getSsFip() { return ssFip; }
    public String getSsLocalIp() { return ssLocalIp; }
    public String getSsLocalProIp() { return ssLocalProIp; }
    public String getWgStartFreeServer() { return wgStartFreeServer; }
    public String getWgStartProServer() { return wgStartProServer; }
    public String getWgFip() { return wgFip; }
    public String getWgLocalIp() { return wgLocalIp; }
    public String getWgLocalProIp() { return wgLocalProIp; }
}
