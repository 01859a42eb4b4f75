package unnamed;

/** A process-wide service handle. */
public final class SharedService {
}
