// Stand-in for strongSwan's org.strongswan.android.data.VpnProfile: the settings of one IKEv2
// connection (server, port, identity, account and the apps the tunnel takes), as a plain holder.
package com.core.ikev2.data;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Keeps far fewer settings than strongSwan's VpnProfile, which also holds a name, a UUID,
 * certificate aliases and more; the setters store whatever they are given.
 */
public class VpnProfile {

    public enum SelectedAppsHandling {
        SELECTED_APPS_DISABLE, SELECTED_APPS_EXCLUDE, SELECTED_APPS_ONLY
    }

    private int index;
    private int mode;
    private VpnType type;
    private String username;
    private String password;
    private String secret;
    private String server;
    private String remoteId;
    private int port;
    private SortedSet<String> selectedApps = new TreeSet<>();
    private SelectedAppsHandling selectedAppsHandling = SelectedAppsHandling.SELECTED_APPS_DISABLE;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }

    public VpnType getType() { return type; }
    public void setType(VpnType type) { this.type = type; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public String getSecret() { return secret; }
    public void setSecret(String secret) { this.secret = secret; }

    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }

    public String getRemoteId() { return remoteId; }
    public void setRemoteId(String remoteId) { this.remoteId = remoteId; }

    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }

    public SortedSet<String> getSelectedApps() { return selectedApps; }
    public void setSelectedApps(SortedSet<String> selectedApps) { this.selectedApps = selectedApps; }

    public SelectedAppsHandling getSelectedAppsHandling() { return selectedAppsHandling; }
    public void setSelectedAppsHandling(SelectedAppsHandling handling) { this.selectedAppsHandling = handling; }

    @Override
    public String toString() {
        // strongSwan's VpnProfile gives only the profile name here, but this stub builds a summary
        // of index, server, port, remote id and app handling.
        return "VpnProfile{index=" + index + ", server=" + server + ", port=" + port
                + ", remoteId=" + remoteId + ", apps=" + selectedAppsHandling + "}";
    }
}
