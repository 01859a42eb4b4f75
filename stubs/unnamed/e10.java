// Stands in for WorkManager's Constraints (obfuscated androidx.work class). networkType: 1 none, 2 connected.
package unnamed;

import java.util.Set;

public final class e10 {
    public final vv1 networkRequest;
    public final int networkType;
    public final boolean requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow;
    public final long contentTriggerDelay, contentTriggerMaxDelay;
    public final Set<?> contentUriTriggers;

    public e10(vv1 networkRequest, int networkType, boolean requiresCharging, boolean requiresDeviceIdle,
            boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerDelay,
            long contentTriggerMaxDelay, Set<?> contentUriTriggers) {
        this.networkRequest = networkRequest;
        this.networkType = networkType;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.contentTriggerDelay = contentTriggerDelay;
        this.contentTriggerMaxDelay = contentTriggerMaxDelay;
        this.contentUriTriggers = contentUriTriggers;
    }
}
