package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.*;

/** Sizing of a BHTTP session: the capacity probe, the manual profile and the fallback profile. */
public final class BhttpProfiles {
    /** Runs the probe on its own thread and gives up after probe_ms. */
    public static ProbeResult probe(BhttpOptions options) throws IOException, InterruptedException, ExecutionException {
        BinaryHttpClient client = new BinaryHttpClient(options, "probe");
        ExecutorService executor = Executors.newSingleThreadExecutor(new BhttpThreadFactory(4));
        try {
            return executor.submit(() -> measure(client)).get(options.probeTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new IOException("BHTTP probe timed out after " + options.probeTimeoutMs + "ms");
        } finally {
            client.close();
            executor.shutdownNow();
        }
    }

    // Tag 5 requests of growing size on one connection, each sent up and asked back down; the
    // server refuses (413) a body over its limit and names its responses and reuse limits. When
    // the second request fails on the reused connection, each request gets a new connection.
    static ProbeResult measure(BinaryHttpClient client) throws IOException, InterruptedException {
        client.start();
        BhttpConnection connection = client.openConnection((byte) 5);
        int up = 0;
        int down = 0;
        int reuse = 1;
        int responses = 1;
        boolean noReuse = false;
        long min = Long.MAX_VALUE;
        long max = 0L;
        int[] sizes = {1024, 16384, 65536};
        for (int i = 0; i < sizes.length; i++) {
            int size = sizes[i];
            if (noReuse) {
                client.discardConnection(connection);
                connection = client.openConnection((byte) 5);
            }
            long started = System.nanoTime();
            BhttpMessage response;
            try {
                client.writeRequest(connection.output, (byte) 5, size, new byte[size]);
                response = BinaryHttpClient.readBhttpResponse(connection.input);
            } catch (IOException e) {
                if (i != 1 || noReuse) {
                    throw e;
                }
                // No reuse: the second request is asked again on a new connection.
                noReuse = true;
                i--;
                continue;
            }
            long rtt = (System.nanoTime() - started) / 1_000_000L;
            min = Math.min(min, rtt);
            max = Math.max(max, rtt);
            if (response.status == 200) {
                up = size;
                down = Math.max(down, response.content.length);
                responses = Integer.parseInt(response.field("responses"));
                reuse = Integer.parseInt(response.field("reuse"));
            }
        }
        client.discardConnection(connection);
        if (up == 0) {
            throw new IOException("BHTTP probe: no request size accepted");
        }
        return new ProbeResult(up, down, Ranges.clampInt(up, 256, 131072), Ranges.clampInt(down, 256, 131072),
                reuse, noReuse, responses, (min + max) / 2, min, max);
    }

    /** The configured sizes as given; multi-response when more than one response is asked for. */
    public static BhttpOptions manualProfile(BhttpOptions options) {
        return BhttpOptions.copy(options, 0, 0, 0, null, 0, 0L, 0, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, false, 0, 0,
                options.responsesPerRequest() > 1, 29360127);
    }

    /** The configured (or default) sizes without a probe; reason says why. */
    public static BhttpOptions withoutProbe(BhttpOptions options, String reason) {
        BhttpOptions profile = manualProfile(options);
        logProfile(profile, reason);
        return profile;
    }

    public static void logProfile(BhttpOptions options, String source) {
        Log.i("BHTTP", "BHTTP profile (" + source + "): mode=" + IntEnums.modeName(options.mode) + ", configured="
                + describeConfigured(options) + ", reuse=" + describeReuse(options));
    }

    /** Requests on one connection: 1 without reuse or when one request may exceed the limit. */
    public static int requestsPerConnection(int measuredReuse, int maxBytes, long neededBytes, boolean noReuse) {
        return noReuse || neededBytes > maxBytes ? 1 : Ranges.clampInt(measuredReuse, 1, 64);
    }

    /** Download connections that keep about 10 MiB/s in flight over the latency, 2..32. */
    public static int downloadConnections(BhttpOptions o, long latencyMs, boolean noReuse) {
        long perConnection = (long) o.downloadChunkSize() * Math.max(1, o.responsesPerRequest());
        int needed = (int) Math.ceil(Math.max(latencyMs, 25L) * 10485.76 / Math.max(1L, perConnection));
        // Without reuse each request pays a new connection, so twice as many are kept.
        return Ranges.clampInt(noReuse ? needed * 2 : needed, 2, 32);
    }

    public static String describeConfigured(BhttpOptions o) {
        return "up:" + o.uploadChunkSize() + "Bx" + o.uploadConnections + "/down:" + o.downloadChunkSize() + "Bx"
                + o.downloadConnections();
    }

    public static String describeReuse(BhttpOptions o) {
        return o.uploadRequestsPerConnection() + "/" + o.downloadRequestsPerConnection();
    }

    public static String describeProfile(BhttpOptions o) {
        return "\u2191 " + o.uploadChunkSize() + "B\u00d7" + o.uploadConnections + " \u2193 " + o.downloadChunkSize()
                + "B\u00d7" + o.downloadConnections();
    }

    public static String describeLimits(BhttpOptions o) {
        return "responses " + (o.multiResponse ? o.responsesPerRequest() : 1);
    }
}
