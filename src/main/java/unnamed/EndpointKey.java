/*
 * Singleton key named "endpoint". All instances compare equal and share one fixed hash, so any
 * EndpointKey matches INSTANCE in hash-based lookups.
 */
package unnamed;

public final class EndpointKey implements NamedKey {
    public static final EndpointKey INSTANCE = new EndpointKey();

    @Override
    public final String getKey() {
        return "endpoint";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EndpointKey)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -392653620;
    }

    @Override
    public final String toString() {
        return "Endpoint";
    }
}
