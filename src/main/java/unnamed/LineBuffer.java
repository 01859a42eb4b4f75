/*
 * A byte buffer that grows past its initial capacity as bytes are written, and decodes its bytes
 * with the charset of its LineReader.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/** Collects a line that spans buffer refills; toString drops one trailing CR. */
public final class LineBuffer extends ByteArrayOutputStream {
    public final LineReader reader;

    public LineBuffer(LineReader reader, int capacity) {
        super(capacity);
        this.reader = reader;
    }

    @Override
    public String toString() {
        // For bytes a b c CR, count is 4 and length is 3.
        int length = count > 0 && buf[count - 1] == 13 ? count - 1 : count;
        try {
            return new String(buf, 0, length, reader.charset.name());
        } catch (UnsupportedEncodingException e) {
            // The name comes from an existing Charset, so decoding by that name is expected to
            // succeed.
            throw new AssertionError(e);
        }
    }
}
