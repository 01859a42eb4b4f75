package unnamed;

/** Options for loading and encoding images. */
public final class LoadOptions {}
