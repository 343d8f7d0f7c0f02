// Stand-in for ics-openvpn's de.blinkt.openvpn.VpnProfile: the settings of one OpenVPN connection
// as ConfigParser converts them from a config text, with the account, the servers to try and the
// apps the tunnel takes. mAuthenticationType follows ics-openvpn's numbering (0 certificates,
// 5 user name and password plus certificates).
package com.core.openvpn;

import com.core.openvpn.core.Connection;

import java.io.Serializable;
import java.util.HashSet;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mName;
    public int mAuthenticationType = 0;
    public String mUsername;
    public String mPassword;
    public boolean mCheckRemoteCN = true;
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mTLSAuthDirection = "";
    public boolean mUseTLSAuth;
    public String mCipher = "";
    public String mAuth = "";
    /**
     * Starts with no connections in this stub; ics-openvpn's VpnProfile constructor puts in one
     * default Connection.
     */
    public Connection[] mConnections = new Connection[0];
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;

    public VpnProfile(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
