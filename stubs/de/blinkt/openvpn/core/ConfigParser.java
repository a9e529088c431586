// Stand-in for the VPN tunnel library's config parser: a profile for a config that names a remote.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
    }

    private boolean remote;

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        for (String line; (line = in.readLine()) != null; )
            remote |= line.trim().matches("remote\\s+\\S.*");
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (!remote)
            throw new ConfigParseError();
        return new VpnProfile();
    }
}
