// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConnectionStatus: the levels the engine
// reports (only those the stand-in engine uses).
package com.core.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED
}
