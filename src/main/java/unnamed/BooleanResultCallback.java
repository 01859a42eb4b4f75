package unnamed;

import android.os.Binder;
import android.os.Parcel;

/** Status callback (transaction 1: present flag, status code): a success code 0 sets value, any other sets false. */
public final class BooleanResultCallback extends Binder {
    public final Boolean value;
    public final ResultSink sink;

    public BooleanResultCallback(Boolean value, ResultSink sink) {
        this.value = value;
        this.sink = sink;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) return false;
        data.enforceInterface("com.google.android.gms.common.api.internal.IStatusCallback");
        sink.set(data.readInt() != 0 && data.readInt() == 0 ? value : Boolean.FALSE);
        return true;
    }
}
