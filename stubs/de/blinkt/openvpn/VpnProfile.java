// Stand-in for the VPN tunnel library's profile.
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {
    public final String uuid = UUID.randomUUID().toString();
}
