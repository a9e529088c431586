/*
 * Drives an OpenVPN connection from an activity. startVpn turns a Base64 config into a profile,
 * asks for VPN permission if needed, and otherwise launches the service with a 120-second timer
 * that stops the attempt and posts ConnectEventFail if it never connects. onResume binds to
 * OpenVPNService and registers status and traffic receivers, and onPause undoes both, so they must
 * be called in pairs. Status broadcasts become ConnectEvent posts on the default EventBus, with
 * waitConnect hiding not-connected states during a pending attempt.
 */
package com.valtavo.vpnlib;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VpnManager {
    private static VpnManager ourInstance;
    /**
     * Request code sent with the permission intent by startVpn and startRequestActivity; the
     * activity's onActivityResult must match it.
     */
    public static final int START_VPN_PROFILE = 70;
    private BroadcastReceiver trafficReceiver;
    private OnTrafficUpdate trafficListener;
    private boolean isBindedService;
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    public static final String TRAFFIC_ACTION = "de.blinkt.openvpn.VPN_TRAFFIC";
    /**
     * Static binder set by mConnection while bound; stopVpn skips the service call when it is
     * null.
     */
    private static IOpenVPNServiceInternal.Stub mVPNService;
    private BroadcastReceiver statusReceiver;
    /**
     * suppresses disconnected events while a connection attempt is pending
     */
    private boolean waitConnect = false;
    /**
     * Start time in milliseconds of the latest attempt; stopVpn resets it to 0 so a running timer
     * finds a mismatch and does nothing.
     */
    private long connectToken;
    /**
     * Timer of the latest attempt; stopVpn compares it with the calling thread to tell a timeout
     * from any other stop.
     */
    private Thread waitThread;
    private VpnProfile vpnProfile;
    public static VpnNotifyConfig config;
    public interface OnTrafficUpdate {
        void onUpdate(String download, String upload);
    }

    public static VpnManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new VpnManager();
        }
        return ourInstance;
    }

    private VpnManager() {
    }

    public static void setConfig(VpnNotifyConfig config) {
        if (VpnManager.config == null)
            VpnManager.config = config;
    }

    /**
     * stop vpn after connected
     */
    public void stopVpn(Context context) {
        // ends a pending attempt; a stop by its own timer stays a failure
        waitConnect = Thread.currentThread() == waitThread;
        connectToken = 0;
        ProfileManager.setConntectedVpnProfileDisconnected(context);
        if (mVPNService != null) {
            try {
                // Without a bound service only the ProfileManager state above is changed.
                mVPNService.stopVPN(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * start Vpn
     *
     * @param activity must implement [android.app.Activity.onActivityResult] with requestCode is [START_VPN_PROFILE]
     */
    public void startVpn(AppCompatActivity activity, String config) {
        // A config that fails to decode or parse makes this a no-op, with no event posted.
        if (!loadVpnProfile(activity, config))
            return;
        Intent intent = VpnService.prepare(activity);
        // A non-null intent means permission is not yet granted, so on this path nothing is
        // launched and no timer runs.
        if (intent != null) {

            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            // Start the query
            try {

                activity.startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            VPNLaunchHelper.startOpenVpn(vpnProfile, activity);
            // Set so not-connected broadcasts during the attempt are not reported as disconnects
            // until LEVEL_CONNECTED clears it.
            waitConnect = true;
            connectToken = System.currentTimeMillis();
            long tempToken = connectToken;
            // The interrupt ends the old timer's sleep through the catch below; its token would
            // also no longer match. Example: attempt A at token 1000, then B at 5000, so A's check
            // sees 1000 != 5000 and skips.
            if (waitThread != null) {
                waitThread.interrupt();
            }
            // gives up if this attempt is not connected within 120 seconds
            waitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TimeUnit.SECONDS.sleep(120);
                        // Matches only if no newer attempt and no stopVpn call came in during the
                        // 120 seconds.
                        if (tempToken == connectToken) {
                            if (!isConnected()) {
                                // Runs on this timer thread, so stopVpn sets waitConnect and the
                                // resulting disconnect broadcast is hidden in favour of
                                // ConnectEventFail.
                                stopVpn(activity);
                                EventBus.getDefault().post(new ConnectEventFail());
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            waitThread.start();
        }
    }

    /**
     * @return true if the config was parsed and the profile added, else false
     */
    private boolean loadVpnProfile(Context context, String config) {
        // parse config to profile
        ConfigParser cp = new ConfigParser();
        byte[] decoded;
        try {
            // A decode error is caught here and reported as false.
            decoded = Base64.decode(config, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            cp.parseConfig(new InputStreamReader(new ByteArrayInputStream(decoded)));
            vpnProfile = cp.convertProfile();
            // The profile is kept in vpnProfile and added to ProfileManager before startVpn
            // launches it.
            ProfileManager.getInstance(context).addProfile(vpnProfile);
            return true;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onResume(AppCompatActivity context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // The result is kept so onPause only unbinds after a successful bind.
        isBindedService = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        /**
         * register on vpn status
         */
        statusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The status extra must name a ConnectionStatus constant; valueOf throws on a
                // missing or unknown name.
                ConnectionStatus status = ConnectionStatus.valueOf(intent.getStringExtra("status"));

                switch (status) {
                    case LEVEL_CONNECTED:
                        waitConnect = false;
                        EventBus.getDefault().post(new ConnectEvent(true, null, null));
                        Log.d("ICT", "onReceive: connected");
                        break;
                    case LEVEL_NOTCONNECTED:
                        // Skipped while an attempt is pending or after a timeout stop.
                        if (!waitConnect) {
                            String downloadSession = intent.getStringExtra("download_session");
                            String uploadSession = intent.getStringExtra("upload_session");

                            // Falls back to the totals last saved by trafficReceiver; both can
                            // still be null if none were ever saved.
                            if (downloadSession == null) {
                                downloadSession = Saver.readString(context, "traffic_in", null);
                            }
                            if (uploadSession == null) {
                                uploadSession = Saver.readString(context, "traffic_out", null);
                            }
                            EventBus.getDefault().post(new ConnectEvent(false, downloadSession, uploadSession));
                            Log.d("ICT", "onReceive: disconnected " + downloadSession + "  " + uploadSession);
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        // Each onResume registers new receivers, so a matching onPause must unregister them before
        // the next resume.
        context.registerReceiver(statusReceiver, new IntentFilter(BROADCAST_ACTION));
        trafficReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String download = intent.getStringExtra("download_session");
                String upload = intent.getStringExtra("upload_session");
                Saver.saveString(context, "traffic_in", download);
                Saver.saveString(context, "traffic_out", upload);
                if (trafficListener != null)
                    trafficListener.onUpdate(download, upload);
            }
        };
        context.registerReceiver(trafficReceiver, new IntentFilter(TRAFFIC_ACTION));
    }

    public void onPause(AppCompatActivity activity) {
        if (isBindedService) {
            isBindedService = false;
            activity.unbindService(mConnection);
        }
        // Unregistering a receiver that is not registered throws, for example onPause before any
        // onResume; ignoring it lets the other receiver still be unregistered.
        try {
            activity.unregisterReceiver(trafficReceiver);

        } catch (Exception e) {
        }
        try {
            activity.unregisterReceiver(statusReceiver);
        } catch (Exception e) {

        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Stored statically for stopVpn; the cast requires the service binder to be an
            // IOpenVPNServiceInternal.Stub.
            mVPNService = (IOpenVPNServiceInternal.Stub) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mVPNService = null;
        }

    };

    /**
     * Stores a listener for traffic updates
     */
    public void registerTrafficUpdate(OnTrafficUpdate listener) {
        // Replaces any earlier listener; null stops updates, which the traffic receiver checks
        // before calling.
        trafficListener = listener;
    }

    /**
     * check vpn ready can be used
     *
     * @return true if no user permission is needed, else false.
     */
    public boolean checkVpnAvailable(Context context) {
        // prepare returns null once permission is granted; otherwise the state is set to waiting
        // for user input, but no request is shown.
        Intent intent = VpnService.prepare(context);
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            return false;
        }
        return true;
    }

    /**
     * Shows the permission request when needed and does nothing once permission is granted; the
     * VPN is not started here.
     */
    public void startRequestActivity(AppCompatActivity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {

                activity.startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        }
    }

    public boolean isConnected() {
        return VpnStatus.isVPNActive();
    }
}
