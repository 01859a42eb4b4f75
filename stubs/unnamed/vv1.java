// Stands in for WorkManager's network request holder (obfuscated androidx.work class).
package unnamed;

public final class vv1 {
    public final Object request;

    public vv1(Object request) {
        this.request = request;
    }
}
