/*
 * A Parcelable request whose writeToParcel sends type, listener binder, callback binder, intent
 * and tag in that fixed order, so the receiving side must read them in the same order.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** Asks the location service to drop a listener, callback or intent (type 2: callback), under a tag. */
public final class RemovalRequest implements Parcelable {
    public final int type;
    public final IBinder listener;
    public final IBinder callback;
    public final PendingIntent intent;
    public final String tag;

    public RemovalRequest(int type, IBinder listener, IBinder callback, PendingIntent intent, String tag) {
        this.type = type;
        this.listener = listener;
        this.callback = callback;
        this.intent = intent;
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        // Either binder may be null; writeStrongBinder records a null binder.
        out.writeStrongBinder(listener);
        out.writeStrongBinder(callback);
        // writeParcelable writes the intent's class name before its fields, or a null marker.
        out.writeParcelable(intent, flags);
        out.writeString(tag);
    }
}
