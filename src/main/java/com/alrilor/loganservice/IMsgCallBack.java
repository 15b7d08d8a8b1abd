/*
 * Binder interface that carries one call, response with a map, between processes. A receiver
 * subclasses Stub and implements response. Stub registers itself under its descriptor, so
 * asInterface returns the object itself for a same-process binder and wraps any other binder in a
 * Proxy. Proxy.response writes the descriptor token and the map into a parcel and waits in
 * transact until the other side's onTransact reads them back and calls response. Default is an
 * empty implementation that can be installed as a fallback for calls the other side does not
 * handle.
 */
package com.alrilor.loganservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IMsgCallBack extends IInterface {
    /**
     * Default implementation for IMsgCallBack.
     */
    class Default implements IMsgCallBack {
        @Override
        public IBinder asBinder() {
            // No binder stands behind it, so it cannot be sent to another process.
            return null;
        }

        @Override
        public void response(Map map) throws RemoteException {
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IMsgCallBack {
        /**
         * Code that Proxy and onTransact must agree on to route a call to response.
         */
        static final int TRANSACTION_response = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Written first in every call and checked by enforceInterface on receipt; both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.alrilor.loganservice.IMsgCallBack";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering here lets queryLocalInterface find this object, so same-process callers
            // skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.alrilor.loganservice.IMsgCallBack interface,
         * generating a proxy if needed.
         */
        public static IMsgCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMsgCallBack))) {
                return ((IMsgCallBack) iin);
            }
            return new IMsgCallBack.Stub.Proxy(obj);
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(IMsgCallBack impl) {
            if (IMsgCallBack.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IMsgCallBack.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IMsgCallBack getDefaultImpl() {
            return IMsgCallBack.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the binder framework's query for the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_response: {
                    data.enforceInterface(descriptor);
                    // Loader used to rebuild map values of Parcelable or other non-framework
                    // types.
                    ClassLoader cl = this.getClass().getClassLoader();
                    Map _arg0;
                    _arg0 = data.readHashMap(cl);
                    this.response(_arg0);
                    // Marks success so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Binder answers unknown codes with false, so transact in the Proxy returns
                    // false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMsgCallBack {
            /**
             * One static slot shared by every Proxy, set only through Stub.setDefaultImpl.
             */
            public static IMsgCallBack sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void response(Map map) throws RemoteException {
                // Both parcels come from a pool and go back in finally, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeMap(map);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_response, _data, _reply, 0);
                    // False means the other side did not handle the code; the call then goes to
                    // the default implementation if one is set, otherwise it falls through to
                    // readException.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().response(map);
                        return;
                    }
                    // Rethrows any exception the other side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Receives the map sent by the other side; it may throw RemoteException because a Proxy call
     * crosses processes.
     */
    void response(Map map) throws RemoteException;
}
