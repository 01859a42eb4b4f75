package unnamed;

/** The shared service handles. */
public final class Services {
    public static final SharedService DEFAULT = new SharedService();
}
