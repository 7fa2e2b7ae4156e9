/* Stand-in for Nearby Connections: facts about a found endpoint (the app reads none). */
package com.google.android.gms.nearby.connection;

public final class DiscoveredEndpointInfo {
}
