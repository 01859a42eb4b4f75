package unnamed;

/** Told once when a BHTTP channel fails for good. */
public interface ConnectionFailureListener {
    void onFailure(Throwable failure);
}
