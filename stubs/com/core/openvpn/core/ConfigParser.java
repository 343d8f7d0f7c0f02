// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConfigParser: reads an OpenVPN config text,
// options one a line and inline <tag> blocks, and turns the options the profile holds (remote, ca,
// cert, key, tls-auth, key-direction, cipher, auth, auth-user-pass) into a VpnProfile.
// An unclosed inline block or a quote left open is a ConfigParseError.
package com.core.openvpn.core;

import com.core.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    static final String INLINE_TAG = "[[INLINE]]";

    private final Map<String, List<List<String>>> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
                continue;
            }
            if (trimmed.startsWith("<") && trimmed.endsWith(">") && !trimmed.startsWith("</")) {
                String tag = trimmed.substring(1, trimmed.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                while (true) {
                    inner = br.readLine();
                    if (inner == null) {
                        throw new ConfigParseError("No closing tag found for <" + tag + ">");
                    }
                    if (inner.trim().equals("</" + tag + ">")) {
                        break;
                    }
                    body.append(inner).append('\n');
                }
                List<String> args = new ArrayList<>();
                args.add(tag);
                args.add(INLINE_TAG + body);
                add(args);
                continue;
            }
            add(split(trimmed));
        }
    }

    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile("converted Profile");
        List<Connection> connections = new ArrayList<>();
        for (List<String> remote : all("remote")) {
            Connection connection = new Connection();
            if (remote.size() > 1) {
                connection.mServerName = remote.get(1);
            }
            if (remote.size() > 2) {
                connection.mServerPort = remote.get(2);
            }
            if (remote.size() > 3) {
                connection.mUseUdp = remote.get(3).startsWith("udp");
            } else if (first("proto") != null && first("proto").size() > 1) {
                connection.mUseUdp = first("proto").get(1).startsWith("udp");
            }
            connections.add(connection);
        }
        profile.mConnections = connections.toArray(new Connection[0]);
        profile.mCaFilename = value("ca");
        profile.mClientCertFilename = value("cert");
        profile.mClientKeyFilename = value("key");
        profile.mTLSAuthFilename = value("tls-auth");
        profile.mUseTLSAuth = profile.mTLSAuthFilename != null;
        if (value("key-direction") != null) {
            profile.mTLSAuthDirection = value("key-direction");
        }
        if (value("cipher") != null) {
            profile.mCipher = value("cipher");
        }
        if (value("auth") != null) {
            profile.mAuth = value("auth");
        }
        if (first("auth-user-pass") != null) {
            profile.mAuthenticationType = 5;
        }
        return profile;
    }

    private void add(List<String> args) {
        if (args.isEmpty()) {
            return;
        }
        List<List<String>> list = options.get(args.get(0));
        if (list == null) {
            list = new ArrayList<>();
            options.put(args.get(0), list);
        }
        list.add(args);
    }

    private List<List<String>> all(String name) {
        List<List<String>> list = options.get(name);
        return list == null ? new ArrayList<>() : list;
    }

    private List<String> first(String name) {
        List<List<String>> list = options.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private String value(String name) {
        List<String> args = first(name);
        return args == null || args.size() < 2 ? null : args.get(1);
    }

    /**
     * Only double quotes group words here; single quotes and backslash escapes, which OpenVPN
     * config syntax and ics-openvpn's parser accept, stay as plain characters.
     */
    private static List<String> split(String line) throws ConfigParseError {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuote = false;
        for (char ch : line.toCharArray()) {
            if (ch == '"') {
                inQuote = !inQuote;
            } else if (Character.isWhitespace(ch) && !inQuote) {
                if (current.length() > 0) {
                    args.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(ch);
            }
        }
        if (inQuote) {
            throw new ConfigParseError("Unterminated quote in: " + line);
        }
        if (current.length() > 0) {
            args.add(current.toString());
        }
        return args;
    }
}
