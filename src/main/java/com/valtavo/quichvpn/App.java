/*
 * Registers the notification config with VpnManager when the process starts, naming MainActivity
 * and using the launcher icon for both connected and not-connected states.
 */
package com.valtavo.quichvpn;

import android.app.Application;

import com.mlo.quick.vpn2019.R;
import com.valtavo.vpnlib.VpnManager;
import com.valtavo.vpnlib.VpnNotifyConfig;

public class App extends Application {
    @Override
    public void onCreate() {
        // Set before super.onCreate; setConfig keeps only the first config it receives.
        VpnManager.setConfig(new VpnNotifyConfig() {
            @Override
            public Class getActivity() {
                return MainActivity.class;
            }

            @Override
            public int getNotConnectedIcon() {
                return R.mipmap.ic_launcher;
            }

            @Override
            public int getConnectedIcon() {
                return R.mipmap.ic_launcher;
            }
        });
        super.onCreate();
    }
}
