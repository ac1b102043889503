/*
 * Lets this plug-in hand a request and its result callback to an http service behind a binder, and
 * cancel requests by tag. Proxy.callHttp writes the interface token, then a presence marker with
 * the request's fields, then the callback's binder. Stub.onTransact reads them back in that order,
 * rebuilds the request through BXRequest.CREATOR and wraps the binder with
 * HttpCallBack.Stub.asInterface, so the service answers through a proxy that calls back into the
 * caller's process. The order of the request's fields is fixed by BXRequest.writeToParcel and its
 * Parcel constructor, which must stay in step.
 */
package a.b.c.d.e.http;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The host's http plug-in binder ("pluginHttpBinder"): runs a request for this plug-in and answers
 * through the callback. The host hands it in; when it is absent the presenters run exec locally.
 */
public interface IHttp extends IInterface {
    public void callHttp(BXRequest request, HttpCallBack callBack) throws RemoteException;

    public void removeHttpByTag(String tag) throws RemoteException;

    public static abstract class Stub extends Binder implements IHttp {
        private static final String DESCRIPTOR = "a.b.c.d.e.http.IHttp";
        static final int TRANSACTION_callHttp = 1;
        static final int TRANSACTION_removeHttpByTag = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and
         * otherwise a Proxy that sends every call through transact.
         */
        public static IHttp asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IHttp) {
                return (IHttp) localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_callHttp: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null request is written as 0, a present one as 1 followed by its fields.
                    BXRequest request = data.readInt() != 0 ? BXRequest.CREATOR.createFromParcel(data) : null;
                    // A callback written as a null binder reads back as null here, so the
                    // implementation can receive a null callBack.
                    this.callHttp(request, HttpCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeHttpByTag: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeHttpByTag(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHttp {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void callHttp(BXRequest request, HttpCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        _data.writeInt(1);
                        // Writes only the fields, with no type name, so the reader must already
                        // know to use BXRequest.CREATOR, which the Stub does after it reads the 1.
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_callHttp, _data, _reply, 0);
                    // The call blocks until the service's callHttp returns; readException rethrows
                    // any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeHttpByTag(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    this.mRemote.transact(TRANSACTION_removeHttpByTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
