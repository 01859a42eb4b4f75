package unnamed;

import android.graphics.Bitmap;

/** A pool that keeps nothing: a returned bitmap is recycled. kind is the caller's tag. */
public final class DefaultBitmapPool implements BitmapPool {
    public final int kind;

    public DefaultBitmapPool(int kind) {
        this.kind = kind;
    }

    @Override
    public void put(Bitmap bitmap) {
        bitmap.recycle();
    }
}
