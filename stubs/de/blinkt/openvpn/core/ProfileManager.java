// Stand-in for the VPN tunnel library's profile store: the profile added, and the one connected.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();
    private static VpnProfile added, connected;

    public static ProfileManager getInstance(Context context) {
        return instance;
    }

    public void addProfile(VpnProfile profile) {
        added = profile;
    }

    static VpnProfile connect(String uuid) {
        return connected = added != null && added.uuid.equals(uuid) ? added : null;
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        connected = null;
    }
}
