package unnamed;

/** Shows BHTTP status lines; kind 3 posts them to the factory's status log. */
public final class StatusReporter {
    public final int kind;
    public final Object owner;

    public StatusReporter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void show(String text) {
        switch (kind) {
            case 3:
                ((BhttpSocketFactory) owner).logger.post(text, new Object[0]);
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
