package unnamed;

import android.os.Binder;
import android.os.Parcel;

/** Result callback of the older call (transaction 1: present flag, status code): code 0 sets true, any other false. */
public final class StatusResultCallback extends Binder {
    public final ResultSink sink;

    public StatusResultCallback(ResultSink sink) {
        this.sink = sink;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) return false;
        data.enforceInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
        sink.set(data.readInt() != 0 && data.readInt() == 0);
        return true;
    }
}
