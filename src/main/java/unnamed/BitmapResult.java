package unnamed;

import android.graphics.Bitmap;

/** A decoded bitmap and the pool it goes back to. */
public final class BitmapResult implements DecodedResource {
    public final BitmapPool pool;
    public final Bitmap bitmap;

    public BitmapResult(BitmapPool pool, Bitmap bitmap) {
        this.pool = pool;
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
