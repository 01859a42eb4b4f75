/*
 * Handler that cancels its owning task with the cancellation cause taken from the job. For a
 * reusable task it first updates the dispatched work's reusable slot by compare-and-swap. A slot
 * holding CLAIMED receives the cause and the handler returns without cancelling. A slot already
 * holding a Throwable also ends the handler. Any other value is swapped to null and cancellation
 * goes ahead. Only non-reusable tasks are detached as children after cancelling.
 */
package unnamed;

import sun.misc.Unsafe;

public final class CompletionFailure extends HandlerNode {

    public final CancellableTask owner;

    public CompletionFailure(CancellableTask owner) {
        this.owner = owner;
    }

    @Override
    public final boolean isCancellingHandler() {
        return true;
    }

    @Override
    public final void invoke(Throwable th) {
        JobHandle job = job();
        CancellableTask task = this.owner;
        Throwable cancellation = task.cancellationCause(job);
        if (task.isReusable()) {
            DispatchedWork dispatched = (DispatchedWork) task.delegate;
            long offset = DispatchedWork.REUSABLE_OFFSET;
            // Hand the cancellation to a claimed reusable slot, or clear the slot otherwise
            retry:
            while (true) {
                Object current = UnsafeAccess.UNSAFE.getObjectVolatile(dispatched, offset);
                Marker claimed = DispatchMarkers.CLAIMED;
                if (Equality.areEqual(current, claimed)) {
                    Unsafe unsafe;
                    do {
                        unsafe = UnsafeAccess.UNSAFE;
                        if (unsafe.compareAndSwapObject(dispatched, DispatchedWork.REUSABLE_OFFSET, claimed, cancellation)) {
                            return;
                        }
                    } while (unsafe.getObjectVolatile(dispatched, offset) == claimed);
                    continue;
                }
                if (current instanceof Throwable) {
                    return;
                }
                Unsafe unsafe;
                do {
                    unsafe = UnsafeAccess.UNSAFE;
                    if (unsafe.compareAndSwapObject(dispatched, DispatchedWork.REUSABLE_OFFSET, current, null)) {
                        break retry;
                    }
                } while (unsafe.getObjectVolatile(dispatched, offset) == current);
            }
        }
        task.cancel(cancellation);
        // Reusable tasks keep their parent link; only the non-reusable path detaches.
        if (!task.isReusable()) {
            task.detachChild();
        }
    }
}
