// Stands in for the Play services location manager service's side of the binder: answers transaction 89 (remove
// with a status callback) and 59 (older update call, remove operation) with success, recording each removed callback.
package com.google.android.gms.location.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleLocationManagerService extends Binder {
    public final List<IBinder> removed = new CopyOnWriteArrayList<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 89 && code != 59) return super.onTransact(code, data, reply, flags);
        data.enforceInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        IBinder answerTo;
        String answerDescriptor;
        if (code == 89) {
            if (data.readInt() != 0) {
                data.readInt(); // type
                data.readStrongBinder(); // listener
                removed.add(data.readStrongBinder());
                data.readParcelable(getClass().getClassLoader()); // pending intent
                data.readString(); // tag
            }
            answerTo = data.readStrongBinder();
            answerDescriptor = "com.google.android.gms.common.api.internal.IStatusCallback";
        } else {
            data.readInt(); // present
            data.readInt(); // operation
            data.readParcelable(getClass().getClassLoader()); // request
            data.readStrongBinder(); // listener
            removed.add(data.readStrongBinder());
            data.readParcelable(getClass().getClassLoader()); // pending intent
            answerTo = data.readStrongBinder();
            answerDescriptor = "com.google.android.gms.location.internal.IFusedLocationProviderCallback";
        }
        Parcel status = Parcel.obtain();
        status.writeInterfaceToken(answerDescriptor);
        status.writeInt(1);
        status.writeInt(0); // success
        answerTo.transact(1, status, null, FLAG_ONEWAY);
        status.recycle();
        reply.writeNoException();
        return true;
    }
}
