/*
 * A VPN server as the API lists it and as Room stores it in the servers table. types is the
 * comma-joined list of protocols ("openvpn,ss,wg") that serve it, and each protocol keeps its own
 * list position. favorite is kept in Preferences, not in the table.
 */
package com.valtavo.lib.data.pojo;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Room maps this class to the servers table; fields without ColumnInfo use their own name as the
 * column name, so renaming one changes the schema that VpnDBOpenDelegate validates.
 */
@Entity(tableName = "servers")
public class Server {
    private String name;
    /**
     * Status and signal are stored as their constant names; reading text that names no constant
     * makes valueOf throw.
     */
    private Status status;
    private Signal signal;
    @ColumnInfo(name = "flag_url")
    private String flagUrl;
    /**
     * ip is the primary key, so insertServers replaces a stored row with the same ip, and every
     * update statement selects rows by it.
     */
    @PrimaryKey
    @NonNull
    private String ip;
    @ColumnInfo(name = "map_url")
    private String mapUrl;
    /**
     * ping is a NOT NULL REAL column; it is bound widened to double and read back with getFloat.
     */
    private float ping;
    private String country;
    private int type;
    /**
     * types is a single nullable text column, so updateTypes replaces the whole string.
     */
    private String types;
    private int local;
    private int position;
    @ColumnInfo(name = "position_ss")
    private int positionSS;
    @ColumnInfo(name = "position_wg")
    private int positionWG;
    private String services;
    /**
     * favorite is not a column, so every Server that ObserveServersCallable builds keeps favorite
     * false until it is set.
     */
    @Ignore
    private boolean favorite;

    /**
     * ObserveServersCallable builds each row through this constructor and then the setters.
     */
    public Server() {
    }

    /**
     * Copies every field, favorite included; the String and enum values it shares are immutable,
     * so later setter calls on either object leave the other unchanged.
     */
    @Ignore
    public Server(Server other) {
        name = other.name;
        status = other.status;
        signal = other.signal;
        flagUrl = other.flagUrl;
        ip = other.ip;
        mapUrl = other.mapUrl;
        ping = other.ping;
        country = other.country;
        type = other.type;
        types = other.types;
        local = other.local;
        position = other.position;
        positionSS = other.positionSS;
        positionWG = other.positionWG;
        services = other.services;
        favorite = other.favorite;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public Signal getSignal() { return signal; }
    public void setSignal(Signal signal) { this.signal = signal; }
    public String getFlagUrl() { return flagUrl; }
    public void setFlagUrl(String flagUrl) { this.flagUrl = flagUrl; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getMapUrl() { return mapUrl; }
    public void setMapUrl(String mapUrl) { this.mapUrl = mapUrl; }
    public float getPing() { return ping; }
    public void setPing(float ping) { this.ping = ping; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTypes() { return types; }
    public void setTypes(String types) { this.types = types; }
    public int getLocal() { return local; }
    public void setLocal(int local) { this.local = local; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getPositionSS() { return positionSS; }
    public void setPositionSS(int positionSS) { this.positionSS = positionSS; }
    public int getPositionWG() { return positionWG; }
    public void setPositionWG(int positionWG) { this.positionWG = positionWG; }
    public String getServices() { return services; }
    public void setServices(String services) { this.services = services; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
}
