/*
 * Message builder that adds nothing to MessageBuilder beyond its constructor.
 */
package unnamed;

public final class ListenerAdapter extends MessageBuilder {
    public ListenerAdapter(MessageBase message) {
        super(message);
    }
}
