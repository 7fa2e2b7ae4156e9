/*
 * One listener class serves several Nearby tasks, and its integer mode decides both what the
 * target object is and which flag on it a result updates. In modes 0 and 2 the target is a
 * NearbyAPIHelper whose isDiscovering or sendOnConnect flag is written. In mode 1, onSuccess
 * treats the target as the sent message string and only logs it.
 */
package com.valtavo.lib;

import android.util.Log;


import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class NearbyCallback implements OnSuccessListener, OnFailureListener {
    // Selects which Nearby task result this instance reports
    public final int mode;
    /**
     * Holds either a NearbyAPIHelper or a String, depending on mode; the casts below throw
     * ClassCastException if mode and target don't match.
     */
    public final Object target;

    public NearbyCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onSuccess(Object o) {
        switch (this.mode){
            case 0:
                NearbyAPIHelper discoveryThis = (NearbyAPIHelper) this.target;
                Log.d("NearbyAPIHelper", "Discovery started.");
                discoveryThis.isDiscovering = true;
                break;
            case 1:
            default:
                String message = (String) this.target;
                Log.d("NearbyAPIHelper", "Message sent: " + message);
                break;
            case 2:
                NearbyAPIHelper advertisingThis = (NearbyAPIHelper) this.target;
                Log.d("NearbyAPIHelper", "Advertising started.");
                advertisingThis.sendOnConnect = true;
                // Advertising success and failure both pass their outcome to the helper's
                // advertising listener, when one is set, as onAdvertising(true) or onAdvertising(false).
                NearbyAPIHelper.AdvertisingListener advertisingListener = advertisingThis.advertisingListener;
                if (advertisingListener != null) {
                    advertisingListener.onAdvertising(true);
                }
                break;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // On failure, mode 1 is reported as a discovery failure, and every other mode, 0 included,
        // is handled as an advertising failure.
        switch (this.mode) {
            default:
                NearbyAPIHelper advertisingThis = (NearbyAPIHelper) this.target;
                Log.e("NearbyAPIHelper", "Advertising failed.", e);
                advertisingThis.sendOnConnect = false;
                NearbyAPIHelper.AdvertisingListener advertisingListener = advertisingThis.advertisingListener;
                if (advertisingListener != null) {
                    advertisingListener.onAdvertising(false);

                }
                break;
            case 1:
                NearbyAPIHelper discoveryThis = (NearbyAPIHelper) this.target;
                Log.e("NearbyAPIHelper", "Discovery failed.", e);
                discoveryThis.isDiscovering = false;
                break;
        }
    }
}
