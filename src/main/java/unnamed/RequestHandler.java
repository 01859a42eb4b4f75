package unnamed;

/**
 * Abstraction for different request handlers.
 */
public interface RequestHandler {

    /**
     * Handles {@code request}.
     */
    void handle(Request request);
}
