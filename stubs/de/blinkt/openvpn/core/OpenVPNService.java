// Stand-in for the VPN tunnel library's service: the tunnel is not rebuilt, a started service connects at once.
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.text.format.Formatter;

import com.valtavo.vpnlib.VpnManager;

public class OpenVPNService extends VpnService {
    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public void stopVPN(boolean replaceConnection) {
            setLevel(ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This stub connects as soon as it starts with the added profile's uuid; the library's
        // service instead launches the tunnel process and reports its state later.
        if (ProfileManager.connect(intent.getStringExtra("uuid")) != null)
            setLevel(ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    private void setLevel(ConnectionStatus level) {
        VpnStatus.updateStateString(level.name(), "", 0, level);
        sendBroadcast(new Intent(VpnManager.BROADCAST_ACTION).putExtra("status", level.name()));
        startForeground(1, new Notification.Builder(this).setContentTitle(level.name())
                .setSmallIcon(level == ConnectionStatus.LEVEL_CONNECTED ? VpnManager.config.getConnectedIcon()
                        : VpnManager.config.getNotConnectedIcon())
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, VpnManager.config.getActivity()), PendingIntent.FLAG_IMMUTABLE)).build());
    }

    // what the tunnel reports: the bytes received and sent in this session
    public void updateByteCount(long in, long out) {
        sendBroadcast(new Intent(VpnManager.TRAFFIC_ACTION).putExtra("download_session", Formatter.formatFileSize(this, in))
                .putExtra("upload_session", Formatter.formatFileSize(this, out)));
    }
}
