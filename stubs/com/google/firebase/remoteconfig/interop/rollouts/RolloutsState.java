/* Stand-in for the Firebase Remote Config interop: the rollouts a device takes part in. */
package com.google.firebase.remoteconfig.interop.rollouts;

public abstract class RolloutsState {
}
