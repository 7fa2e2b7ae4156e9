/*
 * Defines a Binder IPC contract for byte-array and Bundle operations: Stub turns incoming
 * transactions into calls on its own abstract methods, and Proxy turns method calls into
 * transactions sent to a remote binder. Each call parcel carries the interface descriptor token,
 * then a string slot, then the arguments, so Stub and Proxy must agree on this layout and on the
 * codes, where code 1 is transformData and code 4 is signData. Default is a do-nothing
 * implementation whose asBinder returns null.
 */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ExternalCertificateProvider extends IInterface {
    Bundle getBundle();

    byte[] getCertificate();

    byte[] signData(byte[] signature, Bundle options) throws RemoteException;

    byte[] transformData(byte[] data) throws RemoteException;

    class Default implements ExternalCertificateProvider {
        @Override
        public final byte[] getCertificate() {
            throw null;
        }

        @Override
        public final byte[] signData(byte[] signData, Bundle options) {
            return null;
        }

        @Override
        public final byte[] transformData(byte[] data) {
            return null;
        }

        @Override
        public Bundle getBundle() {
            return null;
        }

        @Override
        public final IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements ExternalCertificateProvider {
        public static final int defaultValue = 0;

        @Override
        public final boolean onTransact(int code, Parcel parcel, Parcel reply, int extra) throws RemoteException {
            // Codes 1 through 16777215 are Binder's user call range (FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION), so only these have their token checked; enforceInterface
            // throws if the caller wrote a different descriptor.
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("de.blinkt.openvpn.core.ExternalCertificateProvider");
            }
            // INTERFACE_TRANSACTION lets a caller ask which interface this binder serves, and the
            // reply is just the descriptor string.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("de.blinkt.openvpn.core.ExternalCertificateProvider");
                return true;
            }
            switch (code) {
                case 1: {
                    // Consumes the string slot that Proxy writes after the token, so the next read
                    // lands on the argument; without it every later read would be misaligned.
                    parcel.readString();
                    byte[] _result = transformData(parcel.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case 2: {
                    parcel.readString();
                    byte[] _result = getCertificate();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case 3: {
                    parcel.readString();
                    Bundle _result = getBundle();
                    reply.writeNoException();
                    // The leading 1 is the same "Bundle follows" flag that case 4 reads with
                    // readInt before unpacking its options.
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 4: {
                    parcel.readString();
                    byte[] _arg0 = parcel.createByteArray();
                    Bundle _arg1 = null;
                    // A zero flag means the caller sent no Bundle, so signData receives null
                    // options.
                    if (parcel.readInt() != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(parcel);
                    }

                    byte[] _result = signData(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                default:
                    // Codes not handled here go to Binder's own handling.
                    return super.onTransact(code, parcel, reply, extra);
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ExternalCertificateProvider {
            /**
             * Binder that each proxied call is sent to; it must be set before any call.
             */
            public IBinder remote;

            @Override
            public final byte[] getCertificate() {
                throw null;
            }

            @Override
            public final byte[] signData(byte[] signData, Bundle options) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] _result;
                try {
                    _data.writeInterfaceToken("de.blinkt.openvpn.core.ExternalCertificateProvider");
                    _data.writeString(null);
                    _data.writeByteArray(signData);
                    // Writes flag 1 and then the Bundle, matching the readInt check in case 4 of
                    // onTransact.
                    _data.writeInt(1);
                    options.writeToParcel(_data, 0);
                    this.remote.transact(4, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote in place of writeNoException,
                    // before the result array is read.
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public final byte[] transformData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] _result;
                try {
                    _data.writeInterfaceToken("de.blinkt.openvpn.core.ExternalCertificateProvider");
                    _data.writeString(null);
                    _data.writeByteArray(data);
                    // Code 1 is routed to transformData by onTransact, and the reply holds the
                    // array written there.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public Bundle getBundle() {
                throw null;
            }

            @Override
            public final IBinder asBinder() {
                // Hands out the remote binder, so passing this proxy through Binder refers to the
                // remote object.
                return this.remote;
            }
        }
    }

    public static class _Parcel {
    }
}
