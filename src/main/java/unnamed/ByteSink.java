/*
 * Joins the DataSink and NIO WritableByteChannel contracts into one type.
 */
package unnamed;

import java.nio.channels.WritableByteChannel;

public interface ByteSink extends DataSink, WritableByteChannel {}
