package unnamed;

/** A resource released on cancel. */
public interface DisposeHandle {}
