// Stand-in for the VPN tunnel library's service interface.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal {
    void stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
    }
}
