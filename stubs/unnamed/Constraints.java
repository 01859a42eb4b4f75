// Stands in for WorkManager's Constraints (androidx.work, not served). networkType: 1 none, 2 connected.
package unnamed;

import java.util.Set;

public final class Constraints {
    public final int networkType;

    public Constraints(NetworkRequestCompat networkRequest, int networkType, boolean requiresCharging, boolean requiresDeviceIdle,
            boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerDelay,
            long contentTriggerMaxDelay, Set<?> contentUriTriggers) {
        this.networkType = networkType;
    }
}
