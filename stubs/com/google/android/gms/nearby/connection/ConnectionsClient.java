/* Stand-in for Nearby Connections: advertises, discovers, connects to and sends to endpoints. */
package com.google.android.gms.nearby.connection;

import com.google.android.gms.tasks.Task;

/**
 * Lacks some methods of the real client, such as rejectConnection and stopAllEndpoints.
 */
public interface ConnectionsClient {

    Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options);

    Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options);

    Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback);

    Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback);

    Task<Void> sendPayload(String endpointId, Payload payload);

    void stopAdvertising();

    void stopDiscovery();

    void disconnectFromEndpoint(String endpointId);
}
