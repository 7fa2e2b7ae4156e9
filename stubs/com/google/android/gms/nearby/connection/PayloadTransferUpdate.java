/* Stand-in for Nearby Connections: the progress of a payload transfer (bytes arrive whole here). */
package com.google.android.gms.nearby.connection;

public final class PayloadTransferUpdate {
}
