package unnamed;

/** A placeholder action picked by kind (26: the bridge's thread pool slot). */
public final class PendingAction {
    public final int kind;

    public PendingAction(int kind) {
        this.kind = kind;
    }
}
