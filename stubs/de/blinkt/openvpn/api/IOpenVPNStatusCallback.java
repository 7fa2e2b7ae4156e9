// Stand-in for the OpenVPN engine's API (ics-openvpn): the status callback an app registers with
// IOpenVPNAPIService. newStatus gets the profile uuid, the state name ("CONNECTED", "NOPROCESS"),
// a message and the status level.
package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNStatusCallback extends IInterface {
    void newStatus(String uuid, String state, String message, String level) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
