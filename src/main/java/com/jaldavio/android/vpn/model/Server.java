/*
 * Holds one VPN server's values with getters and no setters or constructor, so every value comes
 * from the JSON it was read from, and a field left unset reads as null.
 */
package com.jaldavio.android.vpn.model;

/**
 * A VPN server: its country, flag image, OpenVPN profile text and address. Read from JSON (the
 * server list url and the database).
 */
public class Server {
    private String country;
    private String flag;
    private String ovpn;
    private String ip;

    public String getCountry() {
        return country;
    }

    public String getFlag() {
        return flag;
    }

    public String getOvpn() {
        return ovpn;
    }

    public String getIp() {
        return ip;
    }
}
