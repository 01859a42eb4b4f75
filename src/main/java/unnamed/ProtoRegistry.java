package unnamed;

/** The registry messages are parsed against; the plain messages here need no entries. */
public final class ProtoRegistry {
}
