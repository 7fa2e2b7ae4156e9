/*
 * Takes each state EmergencyMode.updateState sets, whether as its callback or as its
 * stateListener.
 */
package com.valtavo.lib.troubleshooting;

public interface EmergencyModeCallback {
    void onEmergencyStateChanged(EmergencyMode.State state);
}
