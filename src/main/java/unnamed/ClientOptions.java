package unnamed;

/** Options of a Play services client. */
public final class ClientOptions {}
