/*
 * Carries the three outcomes of a request across processes: success with a result text, failure
 * with an error text, and the on40000Page case with only the request text. A caller in another
 * process gets a Proxy from Stub.asInterface, and the Proxy's call method parcels the descriptor
 * token and then the strings in order. The receiving Stub's onTransact checks the token, reads the
 * strings back in that same order and invokes the implementation. Both sides share the
 * TRANSACTION_ codes, so changing a code or an argument order on one side alone makes the other
 * side misread the parcel.
 */
package a.b.c.d.e.http;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback of one http request; it crosses the binder when the request runs in the host's
 * http plug-in, so it has a Stub and a Proxy like ICache.
 */
public interface HttpCallBack extends IInterface {
    public void onSuccess(String reqObj, String res) throws RemoteException;

    public void onFail(String reqObj, String errorString) throws RemoteException;

    public void on40000Page(String reqObj) throws RemoteException;

    public static abstract class Stub extends Binder implements HttpCallBack {
        private static final String DESCRIPTOR = "a.b.c.d.e.http.HttpCallBack";
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onFail = 2;
        static final int TRANSACTION_on40000Page = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the binder lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static HttpCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned as is, so calls
            // run directly with no parceling; otherwise a Proxy wraps the remote binder.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof HttpCallBack) {
                return (HttpCallBack) localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFail(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_on40000Page: {
                    data.enforceInterface(DESCRIPTOR);
                    this.on40000Page(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Answers the framework's descriptor query; this transaction carries no interface
                // token, so enforceInterface is not called.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements HttpCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onSuccess(String reqObj, String res) throws RemoteException {
                call(TRANSACTION_onSuccess, reqObj, res);
            }

            public void onFail(String reqObj, String errorString) throws RemoteException {
                call(TRANSACTION_onFail, reqObj, errorString);
            }

            public void on40000Page(String reqObj) throws RemoteException {
                call(TRANSACTION_on40000Page, reqObj);
            }

            private void call(int code, String... args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        _data.writeString(arg);
                    }
                    // Flags 0 make this a two-way call that blocks until the other side's
                    // onTransact returns; readException then rethrows any exception the receiver
                    // wrote into the reply.
                    this.mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
