package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches the DNSTT client library through reflection. Missing library: stopMethod is null and
 * start reports the failure.
 */
public final class DnsttBridge {
    public static final Method startMethod = find("start", String.class, String.class, int.class);
    public static final Method stopMethod = find("stop");

    private static Method find(String name, Class... types) {
        try {
            return Class.forName("dnstt.Dnstt").getMethod(name, types);
        } catch (ReflectiveOperationException missing) {
            return null;
        }
    }

    /** Stops the DNSTT client, as restart does: a missing library is skipped, a failure only logged. */
    public static void stop() {
        try {
            if (stopMethod != null) {
                stopMethod.invoke(null);
            }
        } catch (Exception e) {
            Log.w("DnsttBridge", "Failed to stop DNSTT", e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }

    /** Starts the DNSTT client (resolver = first UDP server, server host and port) on a thread; then onStarted, or onFailure. */
    public static void start(Context context, VpnProfile request, Runnable onStarted, FailureCallback onFailure) {
        Threads.start(true, "DnsttStart", () -> {
            try {
                if (startMethod == null) {
                    throw new ClassNotFoundException("dnstt.Dnstt");
                }
                startMethod.invoke(null, ListHelpers.first(request.udpServers), request.serverHost, request.serverPort);
            } catch (Throwable error) {
                onFailure.invoke(error);
                return;
            }
            onStarted.run();
        }, 20);
    }
}
