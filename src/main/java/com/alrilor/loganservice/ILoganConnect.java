/*
 * Carries the four init calls of this interface across a Binder. A caller gets an ILoganConnect
 * from Stub.asInterface, which returns the local object when the binder lives in this process and
 * otherwise wraps it in a Proxy. The Proxy writes the interface token and each argument into a
 * Parcel in a fixed order, then calls transact with that method's code. Stub.onTransact on the
 * serving side checks the token, reads the arguments back in the same order and calls the abstract
 * method. Callback arguments travel as strong binders and are rebuilt as IMsgCallBack on arrival.
 * A process-wide default implementation takes a call when transact returns false.
 */
package com.alrilor.loganservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The LoganService app's AIDL interface: the SDK hands it the device and project settings, and
 * a callback through which the service sends its commands back.
 */
public interface ILoganConnect extends IInterface {
    /**
     * Default implementation for ILoganConnect.
     */
    class Default implements ILoganConnect {
        /**
         * Has no binder behind it, and each of its init methods returns without doing anything.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void initDevice(String key, String url, String port, IMsgCallBack msgCallBack) throws RemoteException {
        }

        @Override
        public void initProjectNum(String projectNum, IMsgCallBack msgCallBack) throws RemoteException {
        }

        @Override
        public void initDeviceSn(String deviceSn) throws RemoteException {
        }

        @Override
        public void initDCLogSDK(String key, String projectNum, String url, String port, String mqttUrl, IMsgCallBack msgCallBack) throws RemoteException {
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ILoganConnect {
        /**
         * Codes start at FIRST_CALL_TRANSACTION and go up by one in declaration order. Proxy and
         * onTransact must agree on every one, so reordering or inserting a method changes what the
         * serving process runs for a given code.
         */
        static final int TRANSACTION_initDevice = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_initProjectNum = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_initDeviceSn = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_initDCLogSDK = (IBinder.FIRST_CALL_TRANSACTION + 3);
        /**
         * Written first into every request Parcel. enforceInterface on the serving side throws
         * when the token differs, and the INTERFACE_TRANSACTION query is answered with it.
         */
        private static final String DESCRIPTOR = "com.alrilor.loganservice.ILoganConnect";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.alrilor.loganservice.ILoganConnect interface,
         * generating a proxy if needed.
         */
        public static ILoganConnect asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // Finds the object that attachInterface registered only when the Stub lives in this
            // process; calls then reach it directly with no Parcel. A binder without a local
            // interface gets a Proxy instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILoganConnect))) {
                return ((ILoganConnect) iin);
            }
            return new ILoganConnect.Stub.Proxy(obj);
        }

        /**
         * Only the first non-null implementation is kept; a null argument or any later call
         * returns false and leaves it unchanged. It is stored in Proxy's static field, so every
         * Proxy in the process shares it.
         */
        public static boolean setDefaultImpl(ILoganConnect impl) {
            if (ILoganConnect.Stub.Proxy.sDefaultImpl == null && impl != null) {
                ILoganConnect.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILoganConnect getDefaultImpl() {
            return ILoganConnect.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the descriptor query without calling enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_initDevice: {
                    // Arguments are read in the exact order Proxy.initDevice wrote them: key, url,
                    // port, then the callback binder. Any mismatch would shift every value into
                    // the wrong parameter.
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // Rebuilds the callback from its binder with IMsgCallBack's own asInterface,
                    // so the service can call back into the SDK.
                    IMsgCallBack _arg3 = IMsgCallBack.Stub.asInterface(data.readStrongBinder());
                    this.initDevice(_arg0, _arg1, _arg2, _arg3);
                    // Writes the success header that the caller's readException expects before it
                    // returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initProjectNum: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    IMsgCallBack _arg1 = IMsgCallBack.Stub.asInterface(data.readStrongBinder());
                    this.initProjectNum(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initDeviceSn: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.initDeviceSn(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initDCLogSDK: {
                    // Five strings, then the callback, matching Proxy.initDCLogSDK. The device
                    // serial number is not part of this call; it travels separately through
                    // initDeviceSn.
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    IMsgCallBack _arg5 = IMsgCallBack.Stub.asInterface(data.readStrongBinder());
                    this.initDCLogSDK(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling, which answers the platform's
                    // standard transactions and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ILoganConnect {
            /**
             * Read by every Proxy method when transact returns false.
             */
            public static ILoganConnect sDefaultImpl;
            /**
             * The other side's binder; every call from this Proxy goes through its transact.
             */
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
            public void initDevice(String key, String url, String port, IMsgCallBack msgCallBack) throws RemoteException {
                // Both Parcels come from the platform pool. They are recycled in finally, even if
                // transact or readException throws, so neither is lost to the pool.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(url);
                    _data.writeString(port);
                    // A null callback is written as a null binder rather than dereferenced.
                    _data.writeStrongBinder(((msgCallBack != null) ? msgCallBack.asBinder() : null));
                    // Flags 0 makes a two-way call: this thread waits until the reply Parcel is
                    // filled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initDevice, _data, _reply, 0);
                    // transact returns false when the serving side does not handle the code. Only
                    // then, and only if a default is set, is the call handed to it, skipping
                    // readException.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().initDevice(key, url, port, msgCallBack);
                        return;
                    }
                    // Rethrows on this side any exception the service wrote into the reply. After
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initProjectNum(String projectNum, IMsgCallBack msgCallBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(projectNum);
                    _data.writeStrongBinder(((msgCallBack != null) ? msgCallBack.asBinder() : null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initProjectNum, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().initProjectNum(projectNum, msgCallBack);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initDeviceSn(String deviceSn) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(deviceSn);
                    // Unlike the other three calls, no callback is sent, so the service cannot
                    // answer this one.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initDeviceSn, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().initDeviceSn(deviceSn);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initDCLogSDK(String key, String projectNum, String url, String port, String mqttUrl, IMsgCallBack msgCallBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(projectNum);
                    _data.writeString(url);
                    _data.writeString(port);
                    _data.writeString(mqttUrl);
                    _data.writeStrongBinder(((msgCallBack != null) ? msgCallBack.asBinder() : null));
                    // Same pattern as initDevice: token, five strings, callback binder, then the
                    // fallback to the default when transact returns false.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initDCLogSDK, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().initDCLogSDK(key, projectNum, url, port, mqttUrl, msgCallBack);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Stub and Proxy both implement these four methods, and each method's parameter order is the
     * order its arguments take in the Parcel.
     */
    void initDevice(String key, String url, String port, IMsgCallBack msgCallBack) throws RemoteException;

    void initProjectNum(String projectNum, IMsgCallBack msgCallBack) throws RemoteException;

    void initDeviceSn(String deviceSn) throws RemoteException;

    void initDCLogSDK(String key, String projectNum, String url, String port, String mqttUrl, IMsgCallBack msgCallBack) throws RemoteException;
}
