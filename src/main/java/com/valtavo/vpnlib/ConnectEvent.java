/*
 * Connection state plus the session's download and upload texts, delivered through EventBus to
 * LibMainActivity.
 */
package com.valtavo.vpnlib;

public class ConnectEvent {
    public final boolean connected;
    public final String download, upload;

    public ConnectEvent(boolean connected, String download, String upload) {
        this.connected = connected;
        this.download = download;
        this.upload = upload;
    }
}
