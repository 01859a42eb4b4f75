package unnamed;

/** A thunk picked by kind (27: makes the status notification). */
public final class DBTask implements Thunk {
    public final int kind;

    public DBTask(int kind) {
        this.kind = kind;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 27:
                return new StatusNotification();
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
