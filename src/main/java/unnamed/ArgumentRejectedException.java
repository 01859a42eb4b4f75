/*
 * Unchecked IllegalArgumentException subtype that carries only a message.
 */
package unnamed;

public final class ArgumentRejectedException extends IllegalArgumentException {
    public ArgumentRejectedException(String message) {
        super(message);
    }
}
