package unnamed;

// Runnable picked by kind: 9 runs a JsExecuteBridge's action on the UI thread.
public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ((JsExecuteBridge) target).host.run();
                break;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
