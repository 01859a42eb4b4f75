/*
 * Holds a value computed lazily by a Thunk, using double-checked locking on a volatile field that
 * starts as an uninitialized marker. Once a run succeeds, its result is stored and the initializer
 * reference is dropped, so its captures can be collected and it never runs again.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements LazyAccess, Serializable {
    public Thunk initializer;

    public volatile Object value;

    public final Object lock;

    public LazyValue(Thunk initializer) {
        this.initializer = initializer;
        this.value = UninitializedMarker.INSTANCE;
        // The lock is the instance itself, so outside code synchronizing on this object contends
        // with initialization.
        this.lock = this;
    }

    public final boolean isInitialized() {
        return this.value != UninitializedMarker.INSTANCE;
    }

    @Override
    public final Object getValue() {
        Object current = this.value;
        UninitializedMarker marker = UninitializedMarker.INSTANCE;
        // Fast path: a volatile read that is not the marker returns without locking.
        if (current != marker) {
            return current;
        }
        Object result;
        synchronized (this.lock) {
            result = this.value;
            // Re-checked under the lock so only the first of several racing threads runs the
            // initializer.
            if (result == marker) {
                // If invoke throws, value stays the marker and the initializer is kept, so the
                // next getValue retries.
                result = this.initializer.invoke();
                this.value = result;
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        boolean initialized = isInitialized();
        // Checking first keeps toString from forcing initialization.
        if (initialized) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
