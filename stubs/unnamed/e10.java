// Stands in for WorkManager's Constraints (obfuscated androidx.work class). networkType: 1 none, 2 connected.
package unnamed;

import java.util.Set;

public final class e10 {
    public final int networkType;

    public e10(vv1 networkRequest, int networkType, boolean requiresCharging, boolean requiresDeviceIdle,
            boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerDelay,
            long contentTriggerMaxDelay, Set<?> contentUriTriggers) {
        this.networkType = networkType;
    }
}
