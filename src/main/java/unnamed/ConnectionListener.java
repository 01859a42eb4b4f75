package unnamed;

/** Told about a client's connection. */
public interface ConnectionListener {}
