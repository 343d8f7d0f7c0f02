// Stand-in for ics-openvpn's de.blinkt.openvpn.core.Connection: one server of a profile.
package com.core.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public int mConnectTimeout = 0;
    public boolean mEnabled = true;
}
