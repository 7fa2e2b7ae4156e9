package com.valtavo.lib.troubleshooting;

/** Told when the connection diagnostics end: success when some reserve domain answered. */
public interface ConnectionDiagnosticListener {
    void onDiagnosticResult(boolean success);
}
