/*
 * Holds the deferred body of VpnDao_Impl.refreshServers. When called, it deletes every servers row
 * through the shared delete-all statement, bracketed the same way deleteAllServers is. It returns
 * null because Callable<Void> has no other value to return.
 */
package com.valtavo.lib.data.local;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

class DeleteAllServersCallable implements Callable<Void> {
    public final VpnDao_Impl dao;

    public DeleteAllServersCallable(VpnDao_Impl vpnDao_Impl) {
        this.dao = vpnDao_Impl;
    }

    @Override
    public Void call() {
        SupportSQLiteStatement statement = this.dao.deleteAllStatement.acquire();
        try {
            this.dao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.dao.database.setTransactionSuccessful();
                return null;
            } finally {
                this.dao.database.endTransaction();
            }
        } finally {
            this.dao.deleteAllStatement.release(statement);
        }
    }
}
