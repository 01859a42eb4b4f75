package unnamed;

/** Where a connection step posts its status lines (HTML text with format arguments). */
public interface StatusLog {
    void post(String message, Object[] args);
}
