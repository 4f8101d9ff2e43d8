package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for ics-openvpn's minified service interface (IOpenVPNServiceInternal, not on Maven
 * Central) that a bound OpenVPNService hands out: b(replaceConnection) stops the VPN.
 * e.a_2.a(binder) gives the interface of the binder OpenVPNService returns in this process.
 */
public interface e extends IInterface {
    boolean b(boolean replaceConnection) throws RemoteException;

    abstract class a_2 extends Binder implements e {
        public static e a(IBinder binder) {
            // Any remote binder gives null here, whereas AIDL asInterface returns a proxy.
            return binder instanceof e ? (e) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
