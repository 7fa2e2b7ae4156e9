/*
 * Receives the Disconnect action of the WireGuard notification and stops the service, which
 * brings the tunnel down and tells the registered screens.
 */
package com.wg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtavo.lib.App;

public class DisconnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        App.disconnectRequested = true;
        context.stopService(new Intent(context, WireGuardVpnService.class));
    }
}
