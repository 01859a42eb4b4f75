package unnamed;

public final class DispatchMarkers {
    /** A reusable slot taken by a task that is about to suspend. */
    public static final Marker CLAIMED = new Marker("REUSABLE_CLAIMED", 3);
}
