/*
 * Wraps a handle with an integer kind that only decides how toString labels it: kinds 0 and 1 have
 * their own labels, and any other kind gets the dispose label.
 */
package unnamed;

public final class CancelHandlerHolder implements CancelCallback {
    public final int kind;
    public final Object handle;

    public CancelHandlerHolder(int kind, Object handle) {
        this.kind = kind;
        this.handle = handle;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "CancelFutureOnCancel[" + handle + "]";
            case 1:
                // Kind 1 prints the handle's class simple name and this holder's hex address
                // instead of the handle itself.
                return "CancelHandler.UserSupplied[" + handle.getClass().getSimpleName() + "@" + DebugStrings.hexAddress(this) + "]";
            default:
                return "DisposeOnCancel[" + handle + "]";
        }
    }
}
