package unnamed;

/**
 * Abstraction for different request handlers.
 */
public interface Handler2 {

    /**
     * Handles {@code request}.
     */
    void handle(Request request);
}
