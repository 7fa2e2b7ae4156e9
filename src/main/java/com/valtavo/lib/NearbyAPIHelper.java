/*
 * Wraps the Nearby Connections API for a point-to-point exchange of a text message. The
 * advertising side waits for peers, and the discovering side requests a connection to every
 * endpoint it finds. Every initiated connection is accepted with one shared payload callback,
 * which decodes byte payloads into strings for messageListener. When sendOnConnect is true, a
 * successful connection sends the constructor's message to that endpoint.
 * requestPermissionsAndStart is the entry point: it starts at once if the runtime permissions are
 * granted, and otherwise asks for them and polls until they are.
 */
package com.valtavo.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.nearby.Nearby;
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
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;

public class NearbyAPIHelper {

    public static interface Listener {

    }
    public final Context context;
    public final ConnectionsClient connectionsClient;
    public final String message;

    /**
     * Read only in onConnectionResult; while it is false, connecting sends nothing.
     */
    public boolean sendOnConnect = false;
    public boolean isDiscovering = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AdvertisingListener advertisingListener = null;

    /** Told whether advertising started. */
    public interface AdvertisingListener {
        void onAdvertising(boolean started);
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(String message);
    }

    /**
     * May be null; onPayloadReceived checks for null before calling it.
     */
    public final OnMessageReceivedListener messageListener;

    /**
     * Endpoint of the last successful connection. onDisconnected only logs, so the value remains
     * after the link drops, and a later success overwrites it.
     */
    public String endpointId;

    public NearbyAPIHelper(Context context, String message, OnMessageReceivedListener messageListener) {

        this.context = context;
        this.message = message;
        this.messageListener = messageListener;
        this.connectionsClient = Nearby.getConnectionsClient(context);
    }

    /** Callbacks for connection lifecycle events */
    public final ConnectionLifecycleCallback connectionCallback = new ConnectionLifecycleCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onConnectionInitiated(@NonNull String endpointId, @NonNull ConnectionInfo connectionInfo) {
            // Automatically accept the connection.
            Log.d("NearbyAPIHelper", "Connection initiated with endpoint: " + endpointId);
            connectionsClient.acceptConnection(endpointId, payloadCallback);
        }

        @Override
        public void onConnectionResult(@NonNull String endpointId, @NonNull ConnectionResolution result) {
            if (result.getStatus().isSuccess()) {
                Log.d("NearbyAPIHelper", "Connection successful to endpoint: " + endpointId);
                // Stored before the send, so the null check below sees the endpoint that just
                // connected.
                NearbyAPIHelper.this.endpointId = endpointId;
                // Now that we are connected, send an optional message.
                if (sendOnConnect) {
                    if (NearbyAPIHelper.this.endpointId != null) {
                        // Encodes with the platform default charset, and the receiving side
                        // decodes with new String(bytes), so both devices need the same default
                        // charset to read the same text.
                        Payload bytesPayload = Payload.fromBytes(message.getBytes());
                        connectionsClient
                                .sendPayload(NearbyAPIHelper.this.endpointId, bytesPayload)
                                .addOnSuccessListener(
                                        new NearbyCallback(message, 4))
                                .addOnFailureListener(
                                        error -> Log.e("NearbyAPIHelper", "Failed to send message.", error));
                    } else {
                        Log.e("NearbyAPIHelper", "No endpoint connected to send message.");
                    }
                }
            } else {
                Log.d("NearbyAPIHelper", "Connection failed: " + result.getStatus());
            }
        }

        @Override
        public void onDisconnected(@NonNull String endpointId) {
            Log.d("NearbyAPIHelper", "Disconnected from endpoint: " + endpointId);
        }
    };

    /** Payload handling callbacks */
    public final PayloadCallback payloadCallback = new PayloadCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onPayloadReceived(@NonNull String endpointId, @NonNull Payload payload) {
            // Only BYTES payloads are read; FILE and STREAM payloads are ignored here.
            if (payload.getType() == Payload.Type.BYTES) {
                String receivedMessage = new String(payload.asBytes());
                Log.d("NearbyAPIHelper", "Received message: " + receivedMessage);
                if (messageListener != null) {
                    messageListener.onMessageReceived(receivedMessage);
                }
            }
        }

        @Override
        public void onPayloadTransferUpdate(@NonNull String endpointId, @NonNull PayloadTransferUpdate update) {
            // Completion of file or stream transfer can be handled here if needed.
        }
    };

    /** Endpoint discovery callbacks (used by the discovering device) */
    public final EndpointDiscoveryCallback discoveryCallback = new EndpointDiscoveryCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onEndpointFound(@NonNull String endpointId, @NonNull DiscoveredEndpointInfo info) {
            Log.d("NearbyAPIHelper", "Endpoint found: " + endpointId);
            // Automatically request a connection to the advertising device.
            String localName = "Device B";
            // Requests a connection to every endpoint found, under the fixed name "Device B"; the
            // peer's acceptance is then handled in connectionCallback.onConnectionInitiated.
            connectionsClient.requestConnection(localName, endpointId, connectionCallback)
                    .addOnSuccessListener(unused -> Log.d("NearbyAPIHelper", "Connection requested."))
                    .addOnFailureListener(error -> Log.e("NearbyAPIHelper", "Connection request failed.", error));
        }

        @Override
        public void onEndpointLost(@NonNull String endpointId) {
            Log.d("NearbyAPIHelper", "Endpoint lost: " + endpointId);
        }
    };

    /** Checks if all required permissions are granted. */
    public boolean hasPermissions() {
        String[] required;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // TIRAMISU
            required = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // S
            required = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            required = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // Returns false at the first permission that is not granted, and true only when all of
        // them are granted.
        for (String permission : required) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests necessary permissions and, once granted, starts the appropriate Nearby Connections flow.
     * This method should be called from any Activity at any time. The activity is used only to request permission.
     */
    public void requestPermissionsAndStart(Activity activity) {
        // With permissions already granted, the flow starts at once and no polling is scheduled.
        if (hasPermissions()) {
            if (App.isDiscoveryMode()) {
                startDiscovery();
            } else {
                startAdvertising();
            }

        } else {
            // Request permissions dynamically.
            String[] permissionsToRequest;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionsToRequest = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionsToRequest = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
            } else {
                permissionsToRequest = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            }
            // Request code 1001 is used here, but the result is detected by the polling runnable
            // below rather than through a result callback.
            ActivityCompat.requestPermissions(activity, permissionsToRequest, 1001);

            // Poll (check) for permission results with the main handler.
            Runnable checkPermissionsRunnable = new Runnable() {
                @Override
                public void run() {
                    // The first check runs 3000 ms after the request, then every 1000 ms; the
                    // runnable keeps rescheduling itself for as long as permissions stay missing.
                    if (hasPermissions()) {
                        // In this path, discovery mode leads to startDiscovery, and any other mode
                        // leads to startAdvertising.
                        if (App.isDiscoveryMode()) {
                            startDiscovery();
                        } else {
                            startAdvertising();
                        }
                    } else {
                        // Re-check after a short delay.
                        mainHandler.postDelayed(this, 1000);
                    }
                }
            };
            mainHandler.postDelayed(checkPermissionsRunnable, 3000);
        }
    }

    /**
     * Starts advertising so that another device can discover this one.
     * This is used for the device that sends a message.
     */
    public void startAdvertising() {
        // Advertiser and discoverer must use the same Strategy and service id; P2P_POINT_TO_POINT
        // allows a single connection at a time.
        AdvertisingOptions advertisingOptions = new AdvertisingOptions.Builder()
                .setStrategy(Strategy.P2P_POINT_TO_POINT)
                .build();
        // Use a unique service ID (replace with your own)
        String serviceId = "com.example.app.SERVICE_ID";
        // Advertising name (visible to discoverers)
        String localName = "Device A";
        connectionsClient.startAdvertising(localName, serviceId, connectionCallback, advertisingOptions)
                .addOnSuccessListener(new NearbyCallback(this, 2))
                .addOnFailureListener(new NearbyCallback(this, 3));
    }

    /**
     * Starts discovery so that the device can find and connect to an advertising device.
     * This is used for the device that receives the message.
     */
    public void startDiscovery() {
        DiscoveryOptions discoveryOptions = new DiscoveryOptions.Builder()
                .setStrategy(Strategy.P2P_POINT_TO_POINT)
                .build();
        // Must equal the service id used in startAdvertising, or discovery finds no advertisers.
        String serviceId = "com.example.app.SERVICE_ID";
        connectionsClient.startDiscovery(serviceId, discoveryCallback, discoveryOptions)
                .addOnSuccessListener(new NearbyCallback(this, 0))
                .addOnFailureListener(new NearbyCallback(this, 1));
    }
}
