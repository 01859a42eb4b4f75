package unnamed;

/** The shared random source. */
public final class Randoms {
    public static final RandomSource DEFAULT = new RandomSource();
}
