package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Encodings {
    /** The one charset LineReader reads. */
    public static final Charset SUPPORTED = StandardCharsets.US_ASCII;
}
