/*
 * Decodes image inputs into BitmapResult resources, with the behaviour chosen by kind. Kind 0
 * decodes an ImageDecoder.Source. Kind 1 turns a ByteBuffer into a Source and passes it to an
 * inner kind-0 decoder. Any other kind wraps the Bitmap already held by a BitmapSource together
 * with the pool in delegate.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.nio.ByteBuffer;

public final class BitmapDecoder implements ImageResourceDecoder {
    public final int kind;
    public final Object delegate;

    public BitmapDecoder(int kind) {
        this.kind = kind;
        // delegate is the inner kind-0 decoder for kind 1, and a DefaultBitmapPool built with 26
        // for every other kind.
        switch (kind) {
            case 1:
                delegate = new BitmapDecoder(0);
                return;
            default:
                delegate = new DefaultBitmapPool(26);
                return;
        }
    }

    @Override
    public final boolean handles(Object o, LoadOptions options) {
        // Accepts every input; the switch only rejects a wrong type early, because a failed cast
        // throws ClassCastException.
        switch (kind) {
            case 0:
                ArgumentChecks.check(o);
                break;
            case 1:
                {
                    ByteBuffer buffer = (ByteBuffer) o;
                    break;
                }
            default:
                {
                    BitmapSource bitmapSource = (BitmapSource) o;
                    break;
                }
        }
        return true;
    }

    @Override
    public final DecodedResource decode(Object o, int width, int height, LoadOptions options) {
        switch (kind) {
            case 0:
                return decodeSource((ImageDecoder.Source) o, width, height, options);
            case 1:
                {
                    ImageDecoder.Source source = ImageDecoder.createSource((ByteBuffer) o);
                    return ((BitmapDecoder) delegate).decodeSource(source, width, height, options);
                }
            default:
                {
                    Bitmap bitmap = ((BitmapSource) o).getBitmap();
                    return BitmapResult.obtain((BitmapPool) delegate, bitmap);
                }
        }
    }

    /**
     * Decodes with a DecodeSizeListener carrying the requested size and options, then wraps the
     * bitmap with delegate cast to DefaultBitmapPool, so it relies on the kind-0 delegate.
     */
    public BitmapResult decodeSource(ImageDecoder.Source source, int width, int height, LoadOptions options) {
        try {
            Bitmap bitmap = ImageDecoder.decodeBitmap(source, new DecodeSizeListener(width, height, options));
            // The size line is logged only when verbose logging is on for this tag.
            if (Log.isLoggable("BitmapImageDecoder", Log.VERBOSE)) {
                Log.v("BitmapImageDecoder",
                        "Decoded [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] for [" + width + "x" + height
                                + "]");
            }
            return new BitmapResult((DefaultBitmapPool) delegate, bitmap);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Uses the given pool as delegate; kind 2 selects the BitmapSource path.
     */
    public BitmapDecoder(BitmapPool pool) {
        kind = 2;
        this.delegate = pool;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
