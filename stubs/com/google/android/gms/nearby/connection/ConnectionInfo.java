/* Stand-in for Nearby Connections: facts about an initiated connection (the app reads none). */
package com.google.android.gms.nearby.connection;

public final class ConnectionInfo {
}
