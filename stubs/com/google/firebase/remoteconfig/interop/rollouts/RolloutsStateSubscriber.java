/* Stand-in for the Firebase Remote Config interop: told when the rollouts state changes. */
package com.google.firebase.remoteconfig.interop.rollouts;

public interface RolloutsStateSubscriber {
    void onRolloutsStateChanged(RolloutsState rolloutsState);
}
