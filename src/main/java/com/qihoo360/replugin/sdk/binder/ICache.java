/*
 * Defines a key/value cache that is shared across processes over Android Binder. Values are stored
 * either under plain keys or under keys grouped by a model name, and there are calls to remove and
 * clear them. Callers get an ICache from Stub.asInterface. In the same process that is the Stub
 * implementation itself; otherwise it is a Proxy that packs the arguments into a Parcel, sends
 * them under a numbered transaction code and unpacks the reply. On the serving side
 * Stub.onTransact reads the arguments back in the same order, calls the method a concrete subclass
 * implements and writes the result. Proxy and Stub share the descriptor string and the fourteen
 * transaction codes, and each pair must write and read its fields in identical order.
 */
package com.qihoo360.replugin.sdk.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Every method declares RemoteException because, through a Proxy, each call crosses into another
 * process and can fail there, for example when the serving process has died.
 */
public interface ICache extends IInterface {
    public boolean setValue(String key, String value) throws RemoteException;

    /**
     * The map is sent with Parcel.writeMap, so its keys and values must be types a Parcel can
     * write. The serving side rebuilds it as a HashMap using the Stub's class loader.
     */
    public boolean setValues(Map map) throws RemoteException;

    /**
     * Only the model name and one string cross the process boundary. The shown code passes the
     * JSON text through unchanged, and reading it is left to the implementation.
     */
    public boolean setJsonModelValues(String model, String jsonValue) throws RemoteException;

    /**
     * Both the key and defaultValue are sent to the serving side, and the string that comes back,
     * including when defaultValue is used, is decided by the implementation.
     */
    public String getValue(String key, String defaultValue) throws RemoteException;

    /**
     * The keys travel as a string list, and the answer comes back as a HashMap read with the
     * Proxy's class loader.
     */
    public Map getValues(List<String> keys) throws RemoteException;

    public boolean removeKey(String key) throws RemoteException;

    /**
     * The model-scoped calls take the model name as their first argument, and it is always the
     * first field written after the interface token.
     */
    public boolean setModelValue(String model, String key, String value) throws RemoteException;

    public boolean setModelValues(String model, Map map) throws RemoteException;

    public String getModelValue(String model, String key, String defaultValue) throws RemoteException;

    public Map getModelValues(String model, List<String> keys) throws RemoteException;

    public Map getModelAllValues(String model) throws RemoteException;

    public boolean removeModelKey(String model, String key) throws RemoteException;

    /**
     * Like the other boolean calls, the result crosses the boundary as an int: the Stub writes 1
     * or 0 and the Proxy treats any nonzero value as true.
     */
    public boolean removeModelSpFile(String model) throws RemoteException;

    public boolean cleanAll() throws RemoteException;

    /**
     * Serving-side base class. A subclass supplies the fourteen ICache methods, and Binder routes
     * each incoming transaction to them through onTransact.
     */
    public static abstract class Stub extends Binder implements ICache {
        /**
         * Every Proxy call writes this token first, and every Stub case except
         * INTERFACE_TRANSACTION checks it. It must equal the string Proxy.getInterfaceDescriptor
         * returns, or every remote call is rejected.
         */
        private static final String DESCRIPTOR = "com.qihoo360.replugin.sdk.binder.ICache";
        /**
         * The codes 1 to 14 identify methods on the wire. They must be unique, and a client and a
         * server built with different numbers would invoke the wrong method with misread
         * arguments.
         */
        static final int TRANSACTION_setValue = 1;
        static final int TRANSACTION_setValues = 2;
        static final int TRANSACTION_setJsonModelValues = 3;
        static final int TRANSACTION_getValue = 4;
        static final int TRANSACTION_getValues = 5;
        static final int TRANSACTION_removeKey = 6;
        static final int TRANSACTION_setModelValue = 7;
        static final int TRANSACTION_setModelValues = 8;
        static final int TRANSACTION_getModelValue = 9;
        static final int TRANSACTION_getModelValues = 10;
        static final int TRANSACTION_getModelAllValues = 11;
        static final int TRANSACTION_removeModelKey = 12;
        static final int TRANSACTION_removeModelSpFile = 13;
        static final int TRANSACTION_cleanAll = 14;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it,
            // so asInterface can hand back the object itself instead of a Proxy when caller and
            // server share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw binder into an ICache; a null binder gives null rather than a Proxy
         * around nothing.
         */
        public static ICache asInterface(IBinder binder) {
            ICache cache;
            if(binder == null) {
                cache = null;
            }
            else {
                // queryLocalInterface returns non-null only when the binder is a local object that
                // attached an interface under this same descriptor.
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check guards the cast in case the attached local interface is not
                // an ICache.
                if(localInterface != null && localInterface instanceof ICache) {
                    cache = (ICache)localInterface;
                }
                else {
                    // Any other binder, typically one from another process, is wrapped so that
                    // each call becomes a transaction on it.
                    cache = new Proxy(binder);
                }
            }

            return cache;
        }

        /**
         * A Stub is itself the Binder, so it returns itself, while a Proxy returns the remote
         * binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches incoming transactions by code; the codes must match the ones each Proxy
         * method passes to transact(), or calls land on the wrong method.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads its arguments in exactly the order the matching Proxy method wrote
            // them, and the Parcel keeps no field names to catch a mismatch.
            switch(code) {
                case TRANSACTION_setValue: {
                    // Reads the interface token and throws SecurityException if it is not
                    // DESCRIPTOR, so a parcel meant for another interface is refused before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString yields the
                    // key and the second the value, matching the Proxy's write order.
                    if(this.setValue(data.readString(), data.readString())) {
                        // The switch has already picked its case, so the code parameter is reused
                        // to hold the boolean result: 1 for true, 0 for false.
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    // writeNoException has to come before the result, because the Proxy calls
                    // readException before it reads the int.
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_setValues: {
                    data.enforceInterface(DESCRIPTOR);
                    // The map is rebuilt with the class loader of the concrete Stub subclass,
                    // which is used to resolve classes for any values that need one.
                    if(this.setValues(data.readHashMap(this.getClass().getClassLoader()))) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_setJsonModelValues: {
                    data.enforceInterface(DESCRIPTOR);
                    if(this.setJsonModelValues(data.readString(), data.readString())) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_getValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read as key and then default. The result string, which may be
                    // null, goes back with writeString.
                    String _result2 = this.getValue(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                }
                case TRANSACTION_getValues: {
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList rebuilds the key list that the Proxy wrote with
                    // writeStringList.
                    Map _result1 = this.getValues(data.createStringArrayList());
                    reply.writeNoException();
                    // The result map is sent with writeMap, and the Proxy reads it back with
                    // readHashMap.
                    reply.writeMap(_result1);
                    return true;
                }
                case TRANSACTION_removeKey: {
                    data.enforceInterface(DESCRIPTOR);
                    if(this.removeKey(data.readString())) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_setModelValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings arrive in the order model, key, value, the same order
                    // setModelValue writes them.
                    if(this.setModelValue(data.readString(), data.readString(), data.readString())) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_setModelValues: {
                    data.enforceInterface(DESCRIPTOR);
                    // The model name is read before the map, mirroring the Proxy, which writes the
                    // string first and the map second.
                    if(this.setModelValues(data.readString(), data.readHashMap(this.getClass().getClassLoader()))) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_getModelValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads model, key and default value in that order, and sends the single
                    // string result back.
                    String _result = this.getModelValue(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getModelValues: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the model name first and then the key list, as getModelValues in the
                    // Proxy writes them.
                    Map _result1 = this.getModelValues(data.readString(), data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeMap(_result1);
                    return true;
                }
                case TRANSACTION_getModelAllValues: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the model name is received, and the whole map for it goes back in the
                    // reply.
                    Map _result1 = this.getModelAllValues(data.readString());
                    reply.writeNoException();
                    reply.writeMap(_result1);
                    return true;
                }
                case TRANSACTION_removeModelKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the model name and then the key, and replies with 1 or 0.
                    if(this.removeModelKey(data.readString(), data.readString())) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_removeModelSpFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one string, the model name, and replies with 1 or 0.
                    if(this.removeModelSpFile(data.readString())) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                case TRANSACTION_cleanAll: {
                    data.enforceInterface(DESCRIPTOR);
                    // cleanAll carries no arguments, so only the interface token is checked before
                    // the call.
                    if(this.cleanAll()) {
                        code = 1;
                    }
                    else {
                        code = 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                }
                // Reports the interface descriptor
                case INTERFACE_TRANSACTION: {
                    // This case answers with the descriptor and reads no token, so any caller can
                    // ask which interface the binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            // Any code not handled above is passed to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation. Each method makes one synchronous transaction on the wrapped
         * binder and decodes the reply.
         */
        private static class Proxy implements ICache {
            /**
             * This is the binder given to asInterface. Every call goes through it, and asBinder
             * returns it so the proxy can be passed on or compared by identity.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public boolean cleanAll() throws RemoteException {
                boolean result = false;
                // Both parcels come from Android's parcel pool. They are returned to it in the
                // finally block and must not be used after that.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because the Stub checks it before reading
                    // any argument.
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    // With flags 0 the call is two-way and blocking: transact returns only once
                    // the remote onTransact has filled in _reply.
                    this.mRemote.transact(TRANSACTION_cleanAll, _data, _reply, 0);
                    // readException rethrows an exception that the serving side recorded in the
                    // reply. On success it consumes the no-exception header written by
                    // writeNoException.
                    _reply.readException();
                    // result starts false and becomes true only for a nonzero int, so a 1 from the
                    // Stub gives true.
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * This literal must stay identical to DESCRIPTOR in Stub, because the serving side
             * compares the two with enforceInterface.
             */
            public String getInterfaceDescriptor() {
                return "com.qihoo360.replugin.sdk.binder.ICache";
            }

            public Map getModelAllValues(String model) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    _data.writeString(model);
                    this.mRemote.transact(TRANSACTION_getModelAllValues, _data, _reply, 0);
                    _reply.readException();
                    // The return sits inside try, but readHashMap has fully copied the map out
                    // before the finally block recycles the reply.
                    return _reply.readHashMap(this.getClass().getClassLoader());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Map getModelValues(String model, List<String> keys) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    _data.writeString(model);
                    // The keys are written as a string list after the model name, and the Stub
                    // reads them back with createStringArrayList.
                    _data.writeStringList(keys);
                    this.mRemote.transact(TRANSACTION_getModelValues, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readHashMap(this.getClass().getClassLoader());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getModelValue(String model, String key, String defaultValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    _data.writeString(model);
                    _data.writeString(key);
                    // The default travels as the third string, so the serving side can use it
                    // whenever the implementation chooses to.
                    _data.writeString(defaultValue);
                    this.mRemote.transact(TRANSACTION_getModelValue, _data, _reply, 0);
                    _reply.readException();
                    // The reply holds a single string, which may be null, read after the exception
                    // header.
                    return _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Map getValues(List<String> keys) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    // The key list is the only argument after the token.
                    _data.writeStringList(keys);
                    this.mRemote.transact(TRANSACTION_getValues, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readHashMap(this.getClass().getClassLoader());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getValue(String key, String defaultValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    // The key is written before the default, matching the Stub's two readString
                    // calls.
                    _data.writeString(key);
                    _data.writeString(defaultValue);
                    this.mRemote.transact(TRANSACTION_getValue, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeKey(String key) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    // Writes a single key; the reply int is then read as true or false.
                    _data.writeString(key);
                    this.mRemote.transact(TRANSACTION_removeKey, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean removeModelKey(String model, String key) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    // The model name is written before the key, in the order the Stub's
                    // removeModelKey case reads them.
                    _data.writeString(model);
                    _data.writeString(key);
                    this.mRemote.transact(TRANSACTION_removeModelKey, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean removeModelSpFile(String model) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    // Only the model name is sent.
                    _data.writeString(model);
                    this.mRemote.transact(TRANSACTION_removeModelSpFile, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean setJsonModelValues(String model, String jsonValue) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    _data.writeString(model);
                    // The model name and the JSON string go as two plain strings, with no parsing
                    // done on this side.
                    _data.writeString(jsonValue);
                    this.mRemote.transact(TRANSACTION_setJsonModelValues, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean setModelValue(String model, String key, String value) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    _data.writeString(model);
                    _data.writeString(key);
                    // Writes model, key and value in the same order the Stub reads them.
                    _data.writeString(value);
                    this.mRemote.transact(TRANSACTION_setModelValue, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean setModelValues(String model, Map map) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    _data.writeString(model);
                    // The map is written after the model name, so the Stub must read the string
                    // before calling readHashMap.
                    _data.writeMap(map);
                    this.mRemote.transact(TRANSACTION_setModelValues, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean setValue(String key, String value) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    _data.writeString(key);
                    // Writes the key and then the value, matching the left-to-right reads in the
                    // Stub's setValue case.
                    _data.writeString(value);
                    this.mRemote.transact(TRANSACTION_setValue, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean setValues(Map map) throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(this.getInterfaceDescriptor());
                    // The whole map is flattened with writeMap, and its entries must be types a
                    // Parcel can carry.
                    _data.writeMap(map);
                    this.mRemote.transact(TRANSACTION_setValues, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        result = true;
                    }
                }
                finally {
                    _reply.recycle();
                    // Released here like every other call, so the pool gets both parcels back
                    // whatever the outcome of the transaction.
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
