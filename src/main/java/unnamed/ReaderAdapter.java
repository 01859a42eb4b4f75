/*
 * Message builder with no members beyond a constructor passing the message on.
 */
package unnamed;

public final class ReaderAdapter extends MessageBuilder {
    public ReaderAdapter(MessageBase message) {
        super(message);
    }
}
