/*
 * Supplies the VPN notification's tap target activity and its two status icons.
 */
package com.valtavo.vpnlib;

public interface VpnNotifyConfig {
    Class getActivity();

    int getNotConnectedIcon();

    int getConnectedIcon();
}
