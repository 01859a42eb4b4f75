package unnamed;

import android.graphics.Bitmap;

/** A decoded bitmap; the pool it is given is not kept. */
public final class BitmapResult implements DecodedResource {
    public final Bitmap bitmap;

    public BitmapResult(BitmapPool pool, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** null for a null bitmap. */
    public static BitmapResult obtain(BitmapPool pool, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapResult(pool, bitmap);
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }
}
