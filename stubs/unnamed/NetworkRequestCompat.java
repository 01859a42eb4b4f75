// Stands in for WorkManager's network request holder (androidx.work, not served).
package unnamed;

public final class NetworkRequestCompat {
    public final Object request;

    public NetworkRequestCompat(Object request) {
        this.request = request;
    }
}
