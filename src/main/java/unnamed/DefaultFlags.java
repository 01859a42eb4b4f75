/*
 * Holds one shared empty FlagList, backed by a zero-length array.
 */
package unnamed;

public final class DefaultFlags {
    public static final FlagList EMPTY = new FlagList(new Flag[0]);
}
