/*
 * One connection in the history table: when it was made and to which server.
 */
package com.valtavo.lib.data.pojo;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "history")
public class HistoryItem {
    @PrimaryKey
    @NonNull
    private Long time = 0L;
    private Server server;

    public HistoryItem() {
    }

    @Ignore
    public HistoryItem(long time, Server server) {
        this.time = time;
        this.server = server;
    }

    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public Server getServer() { return server; }
    public void setServer(Server server) { this.server = server; }
}
