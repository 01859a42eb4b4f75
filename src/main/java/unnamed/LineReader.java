/*
 * Reads newline-terminated lines from a file stream through an 8192-byte buffer, decoding each
 * line with the one charset the constructor accepts, Encodings.SUPPORTED. A line found entirely
 * within the buffered bytes is decoded straight from the buffer; one that runs past the buffer end
 * is gathered in a LineBuffer across refills. readLine and close both synchronize on the stream,
 * and a null buffer marks the reader closed. Reaching end of stream before a newline throws
 * EOFException, so a final line without a newline is never returned.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class LineReader implements Closeable {
    public final Charset charset;
    public final FileInputStream stream;

    public byte[] buffer;
    public int pos;
    public int end;

    public LineReader(FileInputStream inputStream, Charset charset) {
        if (charset == null) {
            // A null charset ends construction with a NullPointerException.
            throw null;
        }
        if (!charset.equals(Encodings.SUPPORTED)) {
            Failures.illegalArgument("Unsupported encoding");
            throw null;
        }
        this.stream = inputStream;
        this.charset = charset;
        this.buffer = new byte[8192];
    }

    public final String readLine() throws IOException {
        synchronized (this.stream) {
            byte[] buf = this.buffer;
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            int index = this.pos;
            // The buffer is refilled only when fully consumed; pos and end then describe the fresh
            // bytes.
            if (index >= this.end) {
                FileInputStream fileInputStream = this.stream;
                byte[] target = this.buffer;
                int read = fileInputStream.read(target, 0, target.length);
                if (read == -1) {
                    throw new EOFException();
                }
                this.pos = 0;
                this.end = read;
                index = 0;
            }
            for (; index != this.end; index++) {
                byte[] current = this.buffer;
                if (current[index] == 10) {
                    int start = this.pos;
                    int lineEnd;
                    // Strips a CR before the LF: for bytes a, b, CR, LF at 0 to 3, index is 3 and
                    // lineEnd becomes 2, giving "ab"; an LF right at pos yields an empty line.
                    if (index != start) {
                        lineEnd = index - 1;
                        if (current[lineEnd] != 13) {
                            lineEnd = index;
                        }
                    } else {
                        lineEnd = index;
                    }
                    String name = this.charset.name();
                    String line = new String(current, start, lineEnd - start, name);
                    // pos moves past the LF so the next call starts at the following line.
                    this.pos = index + 1;
                    return line;
                }
            }
            // Slow path: no LF in the rest of the buffer, so the leftover bytes go to a LineBuffer
            // sized for them plus 80.
            LineBuffer lineBuffer = new LineBuffer(this, (this.end - this.pos) + 80);
            while (true) {
                byte[] pending = this.buffer;
                int start = this.pos;
                lineBuffer.write(pending, start, this.end - start);
                InputStream inputStream = this.stream;
                byte[] target = this.buffer;
                // Setting end to -1 before reading means a read that throws leaves pos above end,
                // so the next call refills instead of reusing bytes already copied into
                // lineBuffer.
                this.end = -1;
                int read = inputStream.read(target, 0, target.length);
                if (read == -1) {
                    throw new EOFException();
                }
                this.pos = 0;
                this.end = read;
                for (int i = 0; i != this.end; i++) {
                    byte[] current = this.buffer;
                    if (current[i] == 10) {
                        int lineStart = this.pos;
                        // Bytes before the LF are appended; an LF at the first byte of the refill
                        // adds nothing more.
                        if (i != lineStart) {
                            lineBuffer.write(current, lineStart, i - lineStart);
                        }
                        this.pos = i + 1;
                        return lineBuffer.toString();
                    }
                }
            }
        }
    }

    @Override
    public final void close() throws IOException {
        synchronized (this.stream) {
            if (this.buffer != null) {
                // Nulling the buffer makes a second close a no-op and makes later readLine calls
                // throw "LineReader is closed".
                this.buffer = null;
                this.stream.close();
            }
        }
    }
}
