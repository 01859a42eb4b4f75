package unnamed;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A binary HTTP message in the known-length form of RFC 9292: framing indicator 0 (request:
 * method, scheme, authority, path) or 1 (response: status), a field section, the content and an
 * empty trailer section, each length-prefixed with a QUIC variable-length integer.
 */
public final class BhttpMessage {
    // 0 for a request.
    public final int status;
    // null for a response.
    public final String path;
    // name, value, name, value...
    public final String[] fields;
    public final byte[] content;

    public BhttpMessage(int status, String path, String[] fields, byte[] content) {
        this.status = status;
        this.path = path;
        this.fields = fields;
        this.content = content;
    }

    public String field(String name) {
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i].equalsIgnoreCase(name)) {
                return fields[i + 1];
            }
        }
        return null;
    }

    /** Writes the whole message at once, then flushes. */
    public void write(OutputStream out, String authority) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream(content.length + 64);
        writeVarint(o, path != null ? 0 : 1);
        if (path != null) {
            for (String part : new String[] {"POST", "http", authority, path}) {
                writeBytes(o, part.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            writeVarint(o, status);
        }
        ByteArrayOutputStream section = new ByteArrayOutputStream();
        for (String field : fields) {
            writeBytes(section, field.getBytes(StandardCharsets.UTF_8));
        }
        writeBytes(o, section.toByteArray());
        writeBytes(o, content);
        writeVarint(o, 0);
        o.writeTo(out);
        out.flush();
    }

    /** Reads one request or response; informational (1xx) responses are skipped. */
    public static BhttpMessage read(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        long framing = readVarint(in);
        String path = null;
        int status = 0;
        if (framing == 0) {
            for (int i = 0; i < 4; i++) {
                path = new String(readBytes(in), StandardCharsets.UTF_8);
            }
        } else if (framing == 1) {
            while ((status = (int) readVarint(in)) < 200) {
                readBytes(in);
            }
        } else {
            throw new IOException("Unsupported BHTTP framing indicator: " + framing);
        }
        DataInputStream section = new DataInputStream(new ByteArrayInputStream(readBytes(in)));
        ArrayList<String> fields = new ArrayList<>();
        while (section.available() > 0) {
            fields.add(new String(readBytes(section), StandardCharsets.UTF_8));
        }
        byte[] content = readBytes(in);
        readBytes(in);
        return new BhttpMessage(status, path, fields.toArray(new String[0]), content);
    }

    static void writeVarint(ByteArrayOutputStream o, long v) {
        // The two top bits give the size: 1, 2, 4 or 8 bytes.
        int size = v < 64 ? 1 : v < 16384 ? 2 : v < 1L << 30 ? 4 : 8;
        v |= (long) Integer.numberOfTrailingZeros(size) << (size * 8 - 2);
        for (int i = size - 1; i >= 0; i--) {
            o.write((int) (v >>> (i * 8)));
        }
    }

    // A closed stream before the first byte ends with EOFException.
    static long readVarint(DataInputStream in) throws IOException {
        int first = in.readUnsignedByte();
        long v = first & 0x3f;
        for (int i = 1; i < 1 << (first >>> 6); i++) {
            v = v << 8 | in.readUnsignedByte();
        }
        return v;
    }

    static void writeBytes(ByteArrayOutputStream o, byte[] bytes) {
        writeVarint(o, bytes.length);
        o.write(bytes, 0, bytes.length);
    }

    static byte[] readBytes(DataInputStream in) throws IOException {
        long length = readVarint(in);
        if (length > 16L << 20) {
            throw new IOException("BHTTP length too large: " + length);
        }
        byte[] bytes = new byte[(int) length];
        in.readFully(bytes);
        return bytes;
    }
}
