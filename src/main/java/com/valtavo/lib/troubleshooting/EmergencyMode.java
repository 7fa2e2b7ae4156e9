/*
 * Emergency mode: when no API domain answers, the app reaches its API through a Shadowsocks tunnel
 * built from the emergency config (keyProvider: the ss:// URL kept by the repository). Without a
 * config the user enters one by hand (EmergencyModeManualEntryDialog); the flag
 * "keyEmergencyAwaitingManualConfig" keeps that step across restarts. Every state change goes to
 * the callback given at construction and to the optional state listener; once connected, the
 * connected dialog tells the user, who can turn emergency mode off there. Restart ends the process.
 */
package com.valtavo.lib.troubleshooting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import com.valtavo.lib.dialog.EmergencyModeConnectedDialog;
import com.valtavo.lib.dialog.EmergencyModeManualEntryDialog;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class EmergencyMode {
    public enum State {
        IDLE,
        MANUAL_ENTERING,
        CONNECTING,
        CONNECTED,
        /** Connected through a plugin that hides the traffic. */
        CONNECTED_STEALTH;

        public boolean isActive() {
            return this == CONNECTING || this == CONNECTED || this == CONNECTED_STEALTH;
        }
    }

    public final EmergencyModeCallback callback;
    public final EmergencyModeConnectionManager connectionManager;
    public final Function0 keyProvider;
    public State state = State.IDLE;
    public WeakReference<FragmentManager> fragmentManagerRef;
    /** The config last entered by hand. */
    public String pendingConfig;
    private EmergencyModeCallback stateListener;

    public EmergencyMode(EmergencyModeCallback callback, EmergencyModeConnectionManager connectionManager, Function0 keyProvider) {
        this.callback = callback;
        this.connectionManager = connectionManager;
        this.keyProvider = keyProvider;
    }

    public void setStateListener(EmergencyModeCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void updateState(State newState) {
        state = newState;
        callback.onEmergencyStateChanged(newState);
        if (stateListener != null) stateListener.onEmergencyStateChanged(newState);
        FragmentManager fm = fragmentManagerRef == null ? null : fragmentManagerRef.get();
        if ((newState == State.CONNECTED || newState == State.CONNECTED_STEALTH) && fm != null && !fm.isStateSaved()) {
            EmergencyModeConnectedDialog.show(fm, connectionManager::stop);
        }
    }

    /** Connects with the emergency config, or asks for one when there is none. */
    public void start(Context context, Activity activity, FragmentManager fm, ActivityResultLauncher<Void> launcher) {
        String config = (String) keyProvider.invoke();
        if (config == null || config.isEmpty()) config = pendingConfig;
        if (config == null || config.isEmpty()) {
            showManualConfig(activity, fm, launcher, pendingConfig, null);
            return;
        }
        connect(activity, fm, launcher, config);
    }

    public void showManualConfig(Activity activity, FragmentManager fm, ActivityResultLauncher<Void> launcher, String config, String pingInfo) {
        setAwaitingManualConfig(activity, true);
        updateState(State.MANUAL_ENTERING);
        EmergencyModeManualEntryDialog.show(fm, config, pingInfo, new EmergencyModeManualEntryDialog.Listener() {
            @Override
            public void onConfigEntered(String entered) {
                pendingConfig = entered;
                connect(activity, fm, launcher, entered);
            }

            @Override
            public void onCancel() {
                setAwaitingManualConfig(activity, false);
                connectionManager.stop();
                updateState(State.IDLE);
            }

            @Override
            public void onRestartApp() {
                activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                activity.finish();
                System.exit(0);
            }
        });
    }

    private void connect(Activity activity, FragmentManager fm, ActivityResultLauncher<Void> launcher, String config) {
        connectionManager.stateListener = newState -> {
            updateState(newState);
            return Unit.INSTANCE;
        };
        if (connectionManager.start(config, launcher)) {
            setAwaitingManualConfig(activity, false);
        } else {
            // no ss:// URL in it: let the user correct it
            showManualConfig(activity, fm, launcher, config, null);
        }
    }

    private static void setAwaitingManualConfig(Context context, boolean awaiting) {
        context.getSharedPreferences("flexVPNPreferences", 0).edit().putBoolean("keyEmergencyAwaitingManualConfig", awaiting).apply();
    }
}
