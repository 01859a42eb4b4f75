/*
 * Decodes protobuf wire values by moving pos forward through the array. Every read goes through
 * readByte, which throws EOFException past the end, so truncated input fails instead of giving
 * partial data.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Reads protobuf wire values (varints, little-endian doubles, length-prefixed text and bytes) from a byte array. */
public final class CodedReader {
    public final byte[] data;
    public int pos;

    public CodedReader(byte[] data) {
        this.data = data;
    }

    public int readInt32() throws IOException {
        return (int) readVarint64();
    }

    public long readVarint64() throws IOException {
        long result = 0;
        // Each byte carries seven bits, the low group first, and a set high bit means more bytes
        // follow: 0x96 0x01 gives 22 | 1<<7 = 150. After ten bytes it gives up.
        for (int shift = 0; shift < 64; shift += 7) {
            int b = readByte();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return result;
        }
        throw new IOException("Malformed varint");
    }

    public double readDouble() throws IOException {
        long bits = 0;
        for (int i = 0; i < 8; i++) bits |= (long) readByte() << (8 * i);
        return Double.longBitsToDouble(bits);
    }

    public String readString() throws IOException {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    public byte[] readBytes() throws IOException {
        int length = readInt32();
        // Checking the length against the remaining bytes rejects a negative or oversized prefix
        // before anything is allocated.
        if (length < 0 || length > data.length - pos) throw new EOFException();
        byte[] out = new byte[length];
        System.arraycopy(data, pos, out, 0, length);
        pos += length;
        return out;
    }

    private int readByte() throws IOException {
        if (pos >= data.length) throw new EOFException();
        return data[pos++] & 0xff;
    }
}
