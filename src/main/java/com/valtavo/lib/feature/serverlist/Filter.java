package com.valtavo.lib.feature.serverlist;

/**
 * Plan and speed filters of the server list: every server, PRO only, FREE only, or the servers
 * whose ping is fast.
 */
public enum Filter {
    ALL, PRO, FREE, FAST
}
