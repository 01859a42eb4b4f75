/*
 * Supplier that always returns the value fixed at construction. Equality and hash depend only on
 * that value, so two instances holding equal values, or both holding null, compare equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class ConstantSupplier implements ValueSupplier, Serializable {
    public final Object value;

    public ConstantSupplier(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object that) {
        if (!(that instanceof ConstantSupplier)) {
            return false;
        }
        ConstantSupplier constantSupplier = (ConstantSupplier) that;
        Object thisValue = this.value;
        Object thatValue = constantSupplier.value;
        return Objects.equals(thisValue, thatValue);
    }

    @Override
    public final Object get() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // Objects.hash wraps the value in a one-element array, so the hash is 31 plus the value's
        // hash, or 31 for null.
        return Objects.hash(this.value);
    }

    @Override
    public final String toString() {
        return "Suppliers.ofInstance(" + this.value + ")";
    }
}
