/*
 * Holds the default channel buffer size, read from a system property with default 64 and the
 * bounds 1 and 2147483646 passed to the reader.
 */
package unnamed;

public final class ChannelDefaults {

    public static final ChannelDefaults INSTANCE = new ChannelDefaults();

    public static final int defaultBuffer = (int) SystemProps.getLong("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
}
