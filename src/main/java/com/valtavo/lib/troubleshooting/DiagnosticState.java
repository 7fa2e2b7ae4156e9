package com.valtavo.lib.troubleshooting;

/** Where the connection diagnostics stand. */
public enum DiagnosticState {
    IDLE,
    CHECKING,
    /** At least one reserve domain answered. */
    SUCCESS,
    /** No domain answered but the device has a network: trying again may help. */
    FAILED_RETRYABLE,
    /** Nothing answered and the device has no network. */
    TOTAL_FAILURE
}
