/* Stand-in for Nearby Connections: receives the payloads of a connection. */
package com.google.android.gms.nearby.connection;

public abstract class PayloadCallback {

    public abstract void onPayloadReceived(String endpointId, Payload payload);

    public abstract void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update);
}
