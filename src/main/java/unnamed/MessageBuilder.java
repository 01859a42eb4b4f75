package unnamed;

/** Builds a message; after build() the next write first copies, so a built message stays as it was. */
public class MessageBuilder {
    public MessageBase instance;
    public boolean isBuilt;

    public MessageBuilder(MessageBase message) {
        this.instance = message;
    }

    public final void copyOnWrite() {
        if (this.isBuilt) {
            this.instance = this.instance.copy();
            this.isBuilt = false;
        }
    }

    public final MessageBase build() {
        this.isBuilt = true;
        return this.instance;
    }
}
