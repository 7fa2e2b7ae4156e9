package com.valtavo.lib.data.pojo;

/** The public IP address and its country, as the IP lookup answers. */
public class IpResponse {
    private String ip;
    private String country;

    public String getIp() { return ip; }
    public String getCountry() { return country; }
}
