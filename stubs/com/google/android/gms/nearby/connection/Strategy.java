/* Stand-in for Nearby Connections: the connection topology (one registry serves every strategy). */
package com.google.android.gms.nearby.connection;

public final class Strategy {

    public static final Strategy P2P_POINT_TO_POINT = new Strategy();
}
