// Stand-in for strongSwan's org.strongswan.android.data.VpnType: the kind of IKEv2 profile; only
// EAP (user name and password) is used here.
package com.core.ikev2.data;

public enum VpnType {
    IKEV2_EAP
}
