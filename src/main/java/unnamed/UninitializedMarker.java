package unnamed;

/** Marks a LazyValue whose initializer has not run yet. */
public final class UninitializedMarker {
    public static final UninitializedMarker INSTANCE = new UninitializedMarker();
}
