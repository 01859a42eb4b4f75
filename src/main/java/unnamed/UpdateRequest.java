/*
 * Carries one location update call as a Parcelable. The constructor only stores its seven values.
 * writeToParcel writes them in declaration order: the binders as strong binders, and the nested
 * request and intent as parcelables.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** The older location update call: operation (2: remove), request, receivers, and the callback for the result. */
public final class UpdateRequest implements Parcelable {
    public final int operation;
    public final Parcelable request;
    public final IBinder listener;
    public final IBinder callback;
    public final PendingIntent intent;
    public final IBinder resultCallback;
    public final String tag;

    public UpdateRequest(int operation, Parcelable request, IBinder listener, IBinder callback, PendingIntent intent,
            IBinder resultCallback, String tag) {
        this.operation = operation;
        this.request = request;
        this.listener = listener;
        this.callback = callback;
        this.intent = intent;
        this.resultCallback = resultCallback;
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        // Zero reports that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A Parcel is read in the order it was written, so the reader must take the values in this
        // same order; moving one write shifts every later value.
        out.writeInt(operation);
        out.writeParcelable(request, flags);
        out.writeStrongBinder(listener);
        out.writeStrongBinder(callback);
        out.writeParcelable(intent, flags);
        out.writeStrongBinder(resultCallback);
        out.writeString(tag);
    }
}
