package de.blinkt.openvpn.core;

/**
 * Stand-in for ics-openvpn's ConnectionStatus (de.blinkt.openvpn, not on Maven Central): the levels a
 * VPN connection passes through, broadcast by name as the "status" extra.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_START,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT,
    UNKNOWN_LEVEL,
    LEVEL_STARTING,
    LEVEL_DISCONNECTING
}
