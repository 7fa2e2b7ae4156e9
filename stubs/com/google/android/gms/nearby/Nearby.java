/*
 * Stand-in for Nearby Connections: every ConnectionsClient is an endpoint of one registry in this
 * process. A discoverer finds the advertisers of its service id; requestConnection initiates the
 * connection on both sides, and once both have accepted, both get a successful result; a payload
 * sent over the connection reaches the other side's PayloadCallback. Callbacks run on the main
 * looper; the app calls the clients from the main thread.
 */
package com.google.android.gms.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps every client in one static map keyed by its id, and wires advertising, discovery,
 * connections and payloads between those entries by posting callbacks to the main looper; every
 * returned Task is already complete.
 */
public final class Nearby {

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();

    public static ConnectionsClient getConnectionsClient(Context context) {
        // Each call makes a new endpoint with ids E1, E2 and so on, and none is ever removed,
        // unlike the library, whose clients in one app share the device's identity.
        Endpoint endpoint = new Endpoint("E" + (ENDPOINTS.size() + 1));
        ENDPOINTS.put(endpoint.id, endpoint);
        return endpoint;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Endpoint implements ConnectionsClient {
        final String id;
        String advertisedService;
        ConnectionLifecycleCallback advertisingCallback;
        String discoveredService;
        EndpointDiscoveryCallback discoveryCallback;
        /** Peers with an initiated or open connection, and this side's lifecycle callback for each. */
        final Map<String, ConnectionLifecycleCallback> connections = new HashMap<>();
        /** Peers this side has accepted, and the callback that receives their payloads. */
        final Map<String, PayloadCallback> accepted = new HashMap<>();

        Endpoint(String id) {
            this.id = id;
        }

        @Override
        public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options) {
            advertisedService = serviceId;
            advertisingCallback = callback;
            for (Endpoint other : ENDPOINTS.values()) {
                if (other != this && serviceId.equals(other.discoveredService)) other.found(this);
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
            discoveredService = serviceId;
            discoveryCallback = callback;
            for (Endpoint other : ENDPOINTS.values()) {
                if (other != this && serviceId.equals(other.advertisedService)) found(other);
            }
            return Tasks.forResult(null);
        }

        void found(Endpoint advertiser) {
            EndpointDiscoveryCallback callback = discoveryCallback;
            post(() -> callback.onEndpointFound(advertiser.id, new DiscoveredEndpointInfo()));
        }

        @Override
        public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
            Endpoint peer = ENDPOINTS.get(endpointId);
            if (peer == null || peer.advertisingCallback == null) {
                return Tasks.forException(new Exception("Endpoint not advertising: " + endpointId));
            }
            ConnectionLifecycleCallback theirs = peer.advertisingCallback;
            connections.put(peer.id, callback);
            peer.connections.put(id, theirs);
            post(() -> {
                callback.onConnectionInitiated(peer.id, new ConnectionInfo());
                theirs.onConnectionInitiated(id, new ConnectionInfo());
            });
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback) {
            Endpoint peer = ENDPOINTS.get(endpointId);
            if (peer == null || !connections.containsKey(endpointId)) {
                return Tasks.forException(new Exception("No connection initiated with " + endpointId));
            }
            accepted.put(endpointId, payloadCallback);
            if (peer.accepted.containsKey(id)) {
                ConnectionLifecycleCallback mine = connections.get(endpointId);
                ConnectionLifecycleCallback theirs = peer.connections.get(id);
                post(() -> {
                    mine.onConnectionResult(endpointId, new ConnectionResolution(Status.RESULT_SUCCESS));
                    theirs.onConnectionResult(id, new ConnectionResolution(Status.RESULT_SUCCESS));
                });
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> sendPayload(String endpointId, Payload payload) {
            Endpoint peer = ENDPOINTS.get(endpointId);
            PayloadCallback theirs = peer == null || !accepted.containsKey(endpointId) ? null : peer.accepted.get(id);
            if (theirs == null) {
                return Tasks.forException(new Exception("Not connected to " + endpointId));
            }
            // The whole payload arrives in one onPayloadReceived call, and onPayloadTransferUpdate
            // is never called, unlike the library, which reports transfer progress.
            post(() -> theirs.onPayloadReceived(id, payload));
            return Tasks.forResult(null);
        }

        @Override
        public void stopAdvertising() {
            advertisedService = null;
            advertisingCallback = null;
        }

        @Override
        public void stopDiscovery() {
            discoveredService = null;
            discoveryCallback = null;
        }

        @Override
        public void disconnectFromEndpoint(String endpointId) {
            connections.remove(endpointId);
            accepted.remove(endpointId);
            Endpoint peer = ENDPOINTS.get(endpointId);
            ConnectionLifecycleCallback theirs = peer == null ? null : peer.connections.remove(id);
            if (theirs != null) {
                peer.accepted.remove(id);
                post(() -> theirs.onDisconnected(id));
            }
        }
    }
}
