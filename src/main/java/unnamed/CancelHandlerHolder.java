package unnamed;

import java.util.concurrent.ScheduledFuture;

/**
 * Debug wrapper where kind selects the description: 0 is a scheduled future, 1 is a user handler,
 * and any other value is a dispose handle.
 */
public final class CancelHandlerHolder implements CancelCallback {
    public final int kind;
    public final Object handle;

    public CancelHandlerHolder(int firstFlag, Object t) {
        this.kind = firstFlag;
        this.handle = t;
    }

    @Override
    public final String toString() {
        int i = this.kind;
        Object handle = this.handle;
        switch (i) {
            case 0:
                return "CancelFutureOnCancel[" + (ScheduledFuture) handle + "]";
            case 1:
                return "CancelHandler.UserSupplied[" + ((UserHandler) handle).getClass().getSimpleName() + "@" + DebugStrings.hexAddress(this) + "]";
            default:
                return "DisposeOnCancel[" + (DisposeHandle) handle + "]";
        }
    }
}
