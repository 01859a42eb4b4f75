package unnamed;

import android.graphics.Bitmap;

/** Something that already holds a bitmap. */
public interface BitmapSource {
    Bitmap getBitmap();
}
