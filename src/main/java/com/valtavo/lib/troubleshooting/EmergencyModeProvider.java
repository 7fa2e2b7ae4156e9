package com.valtavo.lib.troubleshooting;

/** The emergency mode of the running splash, for the screens that come after it. */
public final class EmergencyModeProvider {
    public static EmergencyMode current;

    private EmergencyModeProvider() {
    }
}
