// Stand-in for the OpenVPN engine (the app's fork of ics-openvpn): the VPN service, with the two
// fields the app's Dagger graph fills. Bound, it serves IOpenVPNAPIService. startVPN reads the
// config's "remote" line and keeps the config, then reports CONNECTED to the registered callbacks,
// or NOPROCESS when the config names no server or the server does not answer the device's ping;
// disconnect forgets it and reports NOPROCESS. It moves no packets.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.RemoteException;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;

import dagger.android.AndroidInjection;
import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpenVPNService extends VpnService {
    public Repository repository;
    public SettingPreferences settingPreferences;

    private final List<IOpenVPNStatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private String config;
    private String state = "NOPROCESS";
    private String message = "";

    private final IOpenVPNAPIService.Stub api = new IOpenVPNAPIService.Stub() {
        @Override
        public Intent prepareVPNService() {
            return VpnService.prepare(OpenVPNService.this);
        }

        @Override
        public void startVPN(String inlineConfig) throws RemoteException {
            String remote = null;
            for (String line : inlineConfig == null ? new String[0] : inlineConfig.split("\n")) {
                String[] words = line.trim().split("\\s+");
                if (words.length > 1 && words[0].equals("remote")) {
                    remote = words[1];
                    break;
                }
            }
            if (remote != null && !answers(remote)) remote = null;
            config = remote == null ? null : inlineConfig;
            report(remote == null ? "NOPROCESS" : "CONNECTED", remote == null ? "No remote in config" : "SUCCESS," + remote);
        }

        @Override
        public void disconnect() throws RemoteException {
            config = null;
            report("NOPROCESS", "");
        }

        @Override
        public void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException {
            callbacks.add(callback);
            callback.newStatus(null, state, message, level());
        }

        @Override
        public void unregisterStatusCallback(IOpenVPNStatusCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void setForegrounded(boolean value) {
            // the stand-in shows no notification of its own
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return api;
    }

    private void report(String newState, String newMessage) throws RemoteException {
        state = newState;
        message = newMessage;
        for (IOpenVPNStatusCallback callback : callbacks) {
            callback.newStatus(null, state, message, level());
        }
    }

    private static boolean answers(String host) {
        try {
            return new ProcessBuilder("/system/bin/ping", "-c", "1", "-W", "1", host).start().waitFor() == 0;
        } catch (java.io.IOException | InterruptedException e) {
            return false;
        }
    }

    private String level() {
        return config != null ? "LEVEL_CONNECTED" : "LEVEL_NOTCONNECTED";
    }
}
