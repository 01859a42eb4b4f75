package unnamed;

/** Range check of an (offset, length) window over a buffer. */
public final class ArrayBounds {
    public static void checkRange(int offset, int length, byte[] buffer) {
        if (offset < 0 || length < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException("offset=" + offset + ", length=" + length + ", size=" + buffer.length);
        }
    }
}
