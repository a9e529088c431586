// Stand-in for the VPN tunnel library's status: the last level.
package de.blinkt.openvpn.core;

import android.util.Log;

public class VpnStatus {
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    /**
     * Unlike the library, which also notifies state listeners, this stub only stores the level.
     */
    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        VpnStatus.level = level;
    }

    public static void logError(int resId) {
        Log.e("VpnStatus", "error " + resId);
    }

    public static boolean isVPNActive() {
        return level == ConnectionStatus.LEVEL_CONNECTED;
    }
}
