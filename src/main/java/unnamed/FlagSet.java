/*
 * Decodes a counted sequence of typed flag entries from a CodedReader into an immutable FlagSet,
 * returning null rather than throwing on a bad count, id or type, while I/O errors from the reader
 * still propagate. Equality and hashing delegate to the wrapped FlagList.
 */
package unnamed;

import java.io.IOException;

/**
 * Immutable set of flags.
 */
public final class FlagSet
{
    public static final FlagSet DEFAULT = new FlagSet(DefaultFlags.EMPTY);

    public final FlagList flags;

    public FlagSet(FlagList flags)
    {
        this.flags = flags;
    }

    /** @return parsed {@link FlagSet} or {@code null} in case of error */
    public static FlagSet parse(CodedReader stream) throws IOException
    {
        // A negative count is rejected; a count of zero yields an empty set.
        final int count = stream.readInt32();
        if (count < 0)
        {
            FlagLogger.log("Negative number of flags");
            return null;
        }
        final FlagListBuilder builder = new FlagListBuilder(4);
        long flagId = 0;
        String flagName;
        for (int i = 0; i < count; i++)
        {
            final long raw = stream.readVarint64();
            // Each entry starts with a varint key whose low 3 bits are the type and whose
            // remaining bits are the id delta; for example, key 42 gives type 2 and delta 5, so
            // after a last id of 3 the new id is 8.
            final int type = (int) (raw & 7);
            final long fieldNum = raw >>> 3;
            final long id;
            // A zero delta marks a named entry instead of a numbered one: its name follows the key
            // and its id is 0.
            if (fieldNum == 0)
            {
                flagName = stream.readString();
                id = 0;
            }
            else
            {
                // ids are stored as a delta to the last non-zero id
                id = flagId + fieldNum;
                if (id > 2305843009213693951L)
                {
                    FlagLogger.log("Flag name larger than max size");
                    return null;
                }
                flagName = null;
            }

            final Flag flag;
            switch (type)
            {
                // types 0 and 1 carry no payload
                case 0:
                case 1:
                    flag = new Flag(id, flagName, type, 0, null);
                    break;
                case 2:
                    flag = new Flag(id, flagName, type, stream.readVarint64(), null);
                    break;
                case 3:
                    flag = new Flag(id, flagName, type,
                            Double.doubleToRawLongBits(stream.readDouble()), null);
                    break;
                case 4:
                    flag = new Flag(id, flagName, type, 0, stream.readString());
                    break;
                case 5:
                    flag = new Flag(id, flagName, type, 0, stream.readBytes());
                    break;
                // Types 6 and 7 fit in three bits but are rejected, which abandons the whole set.
                default:
                    FlagLogger.log("Unrecognized flag type " + type);
                    return null;
            }
            // Named entries don't move the base, so the next delta still counts from the last
            // numbered id.
            flagId = flag.id != 0 ? flag.id : flagId;

            builder.add(flag);
        }

        return new FlagSet(builder.build());
    }

    @Override
    public final boolean equals(Object o)
    {
        return o instanceof FlagSet && this.flags.equals(((FlagSet) o).flags);
    }

    @Override
    public final int hashCode()
    {
        return ListHashing.hashOf(flags);
    }
}
