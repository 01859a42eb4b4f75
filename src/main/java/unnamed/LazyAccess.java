package unnamed;

/** A value computed on first access. */
public interface LazyAccess {
    Object getValue();
}
