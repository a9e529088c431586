// Stand-in for the VPN tunnel library's config parser: a profile of the config's first remote.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
    }

    private String[] remote;

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        for (String line; (line = in.readLine()) != null; ) {
            String[] args = line.trim().split("\\s+");
            if (args[0].startsWith("<"))
                while ((line = in.readLine()) != null && !line.trim().equals("</" + args[0].substring(1))) ;
            else if (args[0].equals("remote") && remote == null)
                remote = args;
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remote == null || remote.length < 2)
            throw new ConfigParseError();
        VpnProfile profile = new VpnProfile();
        profile.name = profile.server = remote[1];
        profile.port = remote.length > 2 ? remote[2] : "1194";
        return profile;
    }
}
