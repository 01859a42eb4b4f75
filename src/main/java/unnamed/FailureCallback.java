package unnamed;

import android.util.Log;

/** Failure handler picked by kind (1: DNSTT failed to start for an attempt; the latest attempt stops). */
public final class FailureCallback {
    public final int kind;
    public final long attemptId;

    public FailureCallback(int kind, long attemptId) {
        this.kind = kind;
        this.attemptId = attemptId;
    }

    public final void invoke(Throwable error) {
        switch (kind) {
            case 1:
                Log.w("DnsttBridge", "Failed to start DNSTT", error);
                if (VpnBridge.generation.get() == attemptId) {
                    VpnBridge.INSTANCE.disconnect(() -> null);
                }
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
