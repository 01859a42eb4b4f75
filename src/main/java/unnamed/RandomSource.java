package unnamed;

/** A source of random choices. */
public final class RandomSource {
}
