/*
 * Builds a binary HTTP (BHTTP) transport for a connection request, as one step in an ordered
 * chain. connect first checks the shared session gate and builds default options from the
 * request's address. It then validates and merges the optional settings and picks options in one
 * of three ways: a manual profile, no probe, or a network probe whose measurements set chunk
 * sizes, connection counts and response batching. Next it starts a BinaryHttpClient, runs a
 * handshake on a control connection, joins download and upload channels into one transport, and
 * attaches that transport to the gate. A failure after the client starts closes it, and checked
 * exceptions leave through sneakyThrow.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class BhttpSocketFactory implements ConnectionStep {
    public final ClientConfig config;
    public final SocketProvider socketFactory;
    /**
     * The gate is read twice: before any work is done, and again when the finished transport is
     * attached to it.
     */
    public final SessionGate connectionState;
    public final BhttpSettings bhttpConfig;
    public final StatusLog logger;

    public BhttpSocketFactory(
        ClientConfig config,
        SocketProvider socketFactory,
        SessionGate connectionState,
        BhttpSettings bhttpConfig,
        StatusLog logger
    ) {
        this.config = config;
        this.socketFactory = socketFactory;
        this.connectionState = connectionState;
        this.bhttpConfig = bhttpConfig;
        this.logger = logger;
    }

    @Override
    public final int getOrder() {
        // Returns a constant order value; how that value ranks this step among other
        // ConnectionStep implementations is up to the caller.
        return 5;
    }

    @Override
    public final ConnectionRequest connect(ConnectionRequest request) {
        try {
            // Stops early when the gate is no longer active, so no probe runs and no sockets open
            // for a session that has been abandoned.
            if (!this.connectionState.active.get()) {
                Abort.cancelled("BHTTP connection cancelled");
                return null;
            }

            HostAddress address = request.address;
            if (address == null) {
                Failures.illegalArgument("Address not provided");
                return null;
            }

            // Method reference to the provider's createSocket, handed into the options so that the
            // client gets its sockets from socketFactory.
            CreateSocketReference createSocket = new CreateSocketReference(0, this.socketFactory, SocketProvider.class,
                    "createSocket", "createSocket()Ljava/net/Socket;", 0, 0);
            IndexedCallback callback = new IndexedCallback(1, this, address);
            // This reporter is read back later as configuredOptions.statusReporter and shows the
            // probe and ready messages.
            StatusReporter reporter = new StatusReporter(3, this);
            // Defaults built from the target host and port. When bhttpConfig is null they pass to
            // profile selection unchanged.
            BhttpOptions configuredOptions = new BhttpOptions(
                address.host,
                address.port,
                32 * 1024,
                1350,
                1,
                null,
                8,
                5L,
                8,
                24,
                150L,
                10,
                150L,
                10,
                5_000L,
                callback,
                15_000,
                5_000,
                30_000,
                true,
                2_000,
                1,
                false,
                createSocket,
                reporter
            );

            // Each settings field is checked before it is used. The first value out of range stops
            // connect with an illegal-argument failure, and nothing is opened. Ranges include both
            // ends: dns_ms 30000 passes, while 30001 fails the >= 30001 test.
            BhttpSettings settings = this.bhttpConfig;
            if (settings != null) {
                UploadSettings uploadSettings = settings.upload;
                DownloadSettings downloadSettings = settings.download;
                int schemaVersion = settings.schemaVersion;
                // Only schema version 1 is accepted; any other version fails as unsupported.
                if (schemaVersion != 1) {
                    Failures.unsupported(Messages.withNumber(schemaVersion, "Unsupported BHTTP schema version: "));
                    return null;
                }
                String modeName = settings.mode;
                // Each candidate is mapped to its name and compared with String.equals, so the
                // match is exact and case-sensitive. A name that matches nothing, null included,
                // leaves selectedMode at 0 and is rejected.
                int selectedMode = 0;
                for (int candidate : IntEnums.values(3)) {
                    String candidateName;
                    if (candidate == 1) {
                        candidateName = "AUTO";
                    } else if (candidate == 2) {
                        candidateName = "MANUAL";
                    } else if (candidate == 3) {
                        candidateName = "SAFE";
                    } else {
                        throw null;
                    }
                    if (candidateName.equals(modeName)) {
                        selectedMode = candidate;
                        break;
                    }
                }
                if (selectedMode == 0) {
                    Failures.illegalArgument(Concat.join("Invalid BHTTP mode: ", modeName));
                    return null;
                }
                BhttpTimeouts timeouts = settings.timeouts;
                int dnsMs = timeouts.dnsMs;
                if (250 > dnsMs || dnsMs >= 30001) {
                    Failures.illegalArgument("dns_ms must be between 250 and 30000");
                    return null;
                }
                int connectMs = timeouts.connectMs;
                if (1000 > connectMs || connectMs >= 60001) {
                    Failures.illegalArgument("connect_ms must be between 1000 and 60000");
                    return null;
                }
                int readMs = timeouts.readMs;
                if (1000 > readMs || readMs >= 120001) {
                    Failures.illegalArgument("read_ms must be between 1000 and 120000");
                    return null;
                }
                int probeMs = timeouts.probeMs;
                if (250 > probeMs || probeMs >= 10001) {
                    Failures.illegalArgument("probe_ms must be between 250 and 10000");
                    return null;
                }
                long shutdownMs = timeouts.shutdownMs;
                if (100L > shutdownMs || shutdownMs >= 10001L) {
                    Failures.illegalArgument("shutdown_ms must be between 100 and 10000");
                    return null;
                }
                // Responses per request must fall in 1..32, and coalesce_ms in 0..50.
                int responsesPerRequest = downloadSettings.responsesPerRequest;
                if (1 > responsesPerRequest || responsesPerRequest >= 33) {
                    Failures.illegalArgument("download.responses_per_request is out of range");
                    return null;
                }
                long coalesceMs = uploadSettings.coalesceMs;
                if (0L > coalesceMs || coalesceMs >= 51L) {
                    Failures.illegalArgument("upload.coalesce_ms is out of range");
                    return null;
                }
                // Attempts must be 1..20 and backoffs 0..10000 ms, for both upload and download.
                int uploadAttempts = uploadSettings.maxAttempts;
                if (1 > uploadAttempts || uploadAttempts >= 21) {
                    Failures.illegalArgument("upload.max_attempts is out of range");
                    return null;
                }
                int downloadAttempts = downloadSettings.maxAttempts;
                if (1 > downloadAttempts || downloadAttempts >= 21) {
                    Failures.illegalArgument("download.max_attempts is out of range");
                    return null;
                }
                long uploadBackoff = uploadSettings.retryBackoffMs;
                if (0L > uploadBackoff || uploadBackoff >= 10001L) {
                    Failures.illegalArgument("upload.retry_backoff_ms is out of range");
                    return null;
                }
                long downloadBackoff = downloadSettings.retryBackoffMs;
                if (0L > downloadBackoff || downloadBackoff >= 10001L) {
                    Failures.illegalArgument("download.retry_backoff_ms is out of range");
                    return null;
                }
                // AUTO always probes; SAFE probes only when the settings ask for it.
                configuredOptions = BhttpOptions.copy(configuredOptions, 0, 0, 0, null, responsesPerRequest, coalesceMs, 0, 0,
                        uploadBackoff, uploadAttempts, downloadBackoff, downloadAttempts, shutdownMs, connectMs, dnsMs,
                        readMs, selectedMode == 1 || selectedMode == 3 && settings.probeInSafeMode, probeMs,
                        selectedMode, false, 29393727);
                // MANUAL and SAFE also need explicit chunk sizes, connection counts and request
                // counts. AUTO skips these checks and leaves the values to the probe.
                if (selectedMode != 1) {
                    int uploadChunk = uploadSettings.chunkSize;
                    if (256 > uploadChunk || uploadChunk >= 131073) {
                        Failures.illegalArgument("upload.chunk_size is out of range");
                        return null;
                    }
                    int downloadChunk = downloadSettings.chunkSize;
                    if (256 > downloadChunk || downloadChunk >= 131073) {
                        Failures.illegalArgument("download.chunk_size is out of range");
                        return null;
                    }
                    int uploadConnections = uploadSettings.connections;
                    // Upload allows 1..16 connections and download 1..32, and the two together may
                    // not exceed 48: 16 + 32 = 48 passes, 16 + 33 never gets here.
                    if (1 > uploadConnections || uploadConnections >= 17) {
                        Failures.illegalArgument("upload.connections is out of range");
                        return null;
                    }
                    int downloadConnections = downloadSettings.connections;
                    if (1 > downloadConnections || downloadConnections >= 33) {
                        Failures.illegalArgument("download.connections is out of range");
                        return null;
                    }
                    if (uploadConnections + downloadConnections > 48) {
                        Failures.illegalArgument("total BHTTP connections must not exceed 48");
                        return null;
                    }
                    int uploadRequests = uploadSettings.requestsPerConnection;
                    // Zero is allowed for requests per connection. The SAFE merge below treats 0
                    // as unset and takes the probed value instead.
                    if (uploadRequests < 0 || uploadRequests >= 65) {
                        Failures.illegalArgument("upload.requests_per_connection is out of range");
                        return null;
                    }
                    int downloadRequests = downloadSettings.requestsPerConnection;
                    if (downloadRequests < 0 || downloadRequests >= 65) {
                        Failures.illegalArgument("download.requests_per_connection is out of range");
                        return null;
                    }
                    configuredOptions = BhttpOptions.copy(configuredOptions, uploadChunk, downloadChunk, uploadRequests,
                            downloadRequests, downloadSettings.responsesPerRequest, uploadSettings.coalesceMs,
                            uploadSettings.connections, downloadSettings.connections, uploadSettings.retryBackoffMs,
                            uploadSettings.maxAttempts, downloadSettings.retryBackoffMs, downloadSettings.maxAttempts,
                            0L, 0, 0, 0, false, 0, 0, false, 33538051);
                }
            }

            StatusReporter status = configuredOptions.statusReporter;
            // A random UUID with its hyphens removed, 32 hex characters. It tags the log lines,
            // the client and both failure handlers of this session.
            String encodedSessionId = Texts.replace(UUID.randomUUID().toString(), "-", "", false);
            String targetHost = configuredOptions.host;
            int targetPort = configuredOptions.port;
            Log.i("BHTTP", TextBuilders.begin("Creating binary BHTTP socket sessionId=", encodedSessionId, " target=",
                    targetHost, ":").append(targetPort).toString());

            int requestedMode = configuredOptions.mode;
            BhttpOptions options;
            // The labelled block ends in one of three ways: manual profile, probe disabled, or
            // probe. A probe error leaves through break profile with fallback options.
            profile: {
                // MANUAL never probes, whatever probeEnabled says.
                if (requestedMode == 2) {
                    options = BhttpProfiles.manualProfile(configuredOptions);
                    BhttpProfiles.logProfile(options, "manual");
                } else if (!configuredOptions.probeEnabled) {
                    // Reached by SAFE when probeInSafeMode is false. The copy above sets
                    // probeEnabled for AUTO and for SAFE with probing.
                    options = BhttpProfiles.withoutProbe(configuredOptions, "disabled");
                } else {
                    Log.i("BHTTP", "BHTTP network test started: measuring path capacity...");
                    status.show("<b>BHTTP</b> · Testing network capacity…");
                    ProbeResult capacityProbe;
                    try {
                        capacityProbe = BhttpProfiles.probe(configuredOptions);
                    } catch (InterruptedException e) {
                        // An interrupt restores the thread's interrupt flag and fails the whole
                        // connect. I/O and execution errors fall back to unprobed options instead.
                        Thread.currentThread().interrupt();
                        throw new IOException("BHTTP capability probe interrupted", e);
                    } catch (IOException | ExecutionException e) {
                        Log.w("BHTTP", "BHTTP capability probe unavailable: " + e.getMessage());
                        options = BhttpProfiles.withoutProbe(configuredOptions, "fallback");
                        break profile;
                    }

                    int maxDownloadBytes = capacityProbe.maxDownloadBytes;
                    boolean noReuse = capacityProbe.noReuse;
                    int measuredReuse = capacityProbe.measuredReuse;
                    int maxUploadBytes = capacityProbe.maxUploadBytes;
                    int measuredResponses = capacityProbe.measuredResponses;
                    // Upload requests per connection come from the measured reuse and the measured
                    // upload byte limit.
                    int measuredUploadCapacity = BhttpProfiles.requestsPerConnection(measuredReuse, maxUploadBytes,
                            maxUploadBytes, noReuse);
                    BhttpOptions afterProbe = BhttpOptions.copy(configuredOptions, capacityProbe.uploadChunkSize,
                            capacityProbe.downloadChunkSize, measuredUploadCapacity, 1, 1, 0L, 0, 0, 0L, 0, 0L, 0, 0L,
                            0, 0, 0, false, 0, 0, false, 28835715);

                    // Upload connections needed to carry about 10 MiB/s over the measured latency.
                    long latencyMs = capacityProbe.latencyMs;
                    // Bytes the upload side should keep in flight: latency, floored at 25 ms,
                    // times 10 MiB per second. With 40 ms this gives 40 * 10485760 / 1000 = 419430
                    // bytes, and with 10 ms the floor gives 262144.
                    long targetBytes = (latencyMs >= 25L ? latencyMs : 25L) * 10485760L / 1000L;
                    int configuredRequests = afterProbe.uploadRequestsPerConnection();
                    // A request count of zero or less is treated as 64, and any larger count is
                    // capped at 64.
                    int requestCap = configuredRequests > 0 ? configuredRequests : 64;
                    int requestsPerConnection = requestCap <= 64 ? requestCap : 64;
                    long bytesPerConnection = (long) afterProbe.uploadChunkSize() * requestsPerConnection;
                    // Connections needed is the ceiling of target bytes over chunk size times
                    // requests, with the divisor kept at least 1. A 16384-byte chunk with 4
                    // requests gives 65536 per connection, and 419430 / 65536 = 6.4 rounds up to
                    // 7.
                    int neededConnections = (int) Math.ceil(
                            (double) targetBytes / (bytesPerConnection < 1L ? 1L : bytesPerConnection));
                    int uploadRequests = afterProbe.uploadRequestsPerConnection();
                    // Upload connections are clamped to at least 2. The upper bound is 16 for one
                    // request per connection, otherwise ceil(16 / sqrt(r)) held to 8..16: r = 4
                    // gives 8, r = 2 gives 12. Download connections come from the profile helper.
                    BhttpOptions afterConnections = BhttpOptions.copy(afterProbe, 0, 0, 0, null, 0, 0L,
                            Ranges.clampInt(neededConnections, 2, uploadRequests <= 1 ? 16
                                    : Ranges.clampInt((int) Math.ceil(16.0 / Math.sqrt(uploadRequests)), 8, 16)),
                            BhttpProfiles.downloadConnections(afterProbe, latencyMs, noReuse), 0L, 0, 0L, 0, 0L, 0,
                            0, 0, false, 0, 0, false, 33553663);

                    int downloadConnections = afterConnections.downloadConnections();
                    int wantedResponses = noReuse ? 1 : measuredResponses;
                    // The response count ends up as the smallest of 256 / download connections,
                    // the wanted count, and 8, and never below 1. With 16 connections and 5
                    // measured responses it is 5. Without reuse it is 1, and a measured 0 also
                    // becomes 1.
                    int responseCount = 256 / (downloadConnections < 1 ? 1 : downloadConnections);
                    int cappedResponses = wantedResponses <= 8 ? wantedResponses : 8;
                    if (responseCount < 1) {
                        responseCount = 1;
                    }
                    if (cappedResponses <= responseCount) {
                        responseCount = cappedResponses;
                    }
                    if (responseCount < 1) {
                        responseCount = 1;
                    }
                    int probedFrameSize = capacityProbe.downloadChunkSize;
                    // One frame of the probed size is used when there is a single response or when
                    // responseCount * 1399 fits in that size. Otherwise responseCount frames of
                    // 1399 bytes are used. With 5 responses, a 4096-byte probe gives 5 x 1399, and
                    // an 8192-byte probe gives one frame of 8192.
                    FrameSplit downloadFrames = responseCount <= 1
                            || responseCount * 1399L <= probedFrameSize
                        ? new FrameSplit(probedFrameSize, 1)
                        : new FrameSplit(1399, responseCount);
                    int frameCount = downloadFrames.frameCount;
                    // The multi-response flag is set only when the split produced more than one
                    // frame.
                    BhttpOptions afterFrameSplit = BhttpOptions.copy(afterConnections, 0,
                            downloadFrames.frameSize, 0, null, frameCount, 0L, 0, 0,
                            0L, 0, 0L, 0, 0L, 0, 0, 0, false, 0, 0, frameCount > 1, 29360055);
                    // Download requests per connection use the per-request payload frameCount *
                    // (frameSize + 5), which is 7020 bytes for 5 frames of 1399. Download
                    // connections are then recomputed from the options after the split.
                    options = BhttpOptions.copy(afterFrameSplit, 0, 0, 0,
                            BhttpProfiles.requestsPerConnection(measuredReuse, maxDownloadBytes,
                                    (long) downloadFrames.frameCount
                                            * (downloadFrames.frameSize + 5), noReuse),
                            0, 0L, 0, BhttpProfiles.downloadConnections(afterFrameSplit, latencyMs, noReuse), 0L,
                            0, 0L, 0, 0L, 0, 0, 0, false, 0, 0, false, 33553887);

                    // Ordinal 0 keeps the probed options and 1 replaces them with the manual
                    // profile. Ordinal 2 starts again from configuredOptions and takes the smaller
                    // of each pair of values.
                    switch (IntEnums.ordinal(requestedMode)) {
                        case 0:
                            break;
                        case 1:
                            options = BhttpProfiles.manualProfile(configuredOptions);
                            break;
                        case 2: {
                            // SAFE keeps the tighter of the configured and the probed values.
                            int downloadChunk = Math.min(configuredOptions.downloadChunkSize(), options.downloadChunkSize());
                            int responsesPerRequest = Math.min(configuredOptions.responsesPerRequest(),
                                    options.responsesPerRequest());
                            int uploadChunk = Math.min(configuredOptions.uploadChunkSize(), options.uploadChunkSize());
                            int configuredUpload = configuredOptions.uploadRequestsPerConnection();
                            int probedUpload = options.uploadRequestsPerConnection();
                            // For request counts, 0 on either side means unset, so the other side
                            // wins. Configured 0 with probed 6 gives 6; configured 4 with probed 6
                            // gives 4.
                            int mergedUpload = configuredUpload == 0 ? probedUpload
                                    : probedUpload != 0 ? Math.min(configuredUpload, probedUpload) : configuredUpload;
                            int mergedDownload = configuredOptions.downloadRequestsPerConnection();
                            int probedDownload = options.downloadRequestsPerConnection();
                            if (mergedDownload == 0) {
                                mergedDownload = probedDownload;
                            } else if (probedDownload != 0) {
                                mergedDownload = Math.min(mergedDownload, probedDownload);
                            }
                            options = BhttpOptions.copy(
                                configuredOptions,
                                uploadChunk,
                                downloadChunk,
                                mergedUpload,
                                mergedDownload,
                                responsesPerRequest,
                                0L,
                                Math.min(Ranges.clampInt(configuredOptions.uploadConnections, 1, 16),
                                        Ranges.clampInt(options.uploadConnections, 1, 16)),
                                Math.min(configuredOptions.downloadConnections(), options.downloadConnections()),
                                0L,
                                0,
                                0L,
                                0,
                                0L,
                                0,
                                0,
                                0,
                                false,
                                0,
                                0,
                                responsesPerRequest > 1,
                                28_834_947
                            );
                            break;
                        }
                        default:
                            // Any other ordinal aborts as unexpected.
                            Abort.unexpected();
                            return null;
                    }

                    int mode = options.mode;
                    long maxRtt = capacityProbe.maxRttMs;
                    long minRtt = capacityProbe.minRttMs;
                    String configuredText = BhttpProfiles.describeConfigured(options);
                    // The log reports 1 response unless the options have multiResponse set.
                    int responses = !options.multiResponse ? 1 : options.responsesPerRequest();
                    String reuse = BhttpProfiles.describeReuse(options);
                    // The same summary is produced three times: a plain log line, a formatted
                    // status line for the reporter, and a debug line with retry, coalesce and
                    // timeout details.
                    String readyLog = "BHTTP ready: mode=" + IntEnums.modeName(mode) + ", measured=" + "up:" + maxUploadBytes
                            + "B/" + "down:" + maxDownloadBytes + "B, configured=" + configuredText + ", responses=" + responses
                            + ", reuse=" + reuse + ", rtt=" + minRtt + "/" + maxRtt + "ms";
                    String profileText = BhttpProfiles.describeProfile(options);
                    String limitsText = BhttpProfiles.describeLimits(options);
                    String reuseText = BhttpProfiles.describeReuse(options);
                    StringBuilder builder = new StringBuilder("<b>BHTTP ready</b> \u00b7 ");
                    builder.append(IntEnums.modeName(mode));
                    builder.append(" \u00b7 limits \u2191 ");
                    builder.append(maxUploadBytes);
                    builder.append("B \u2193 ");
                    builder.append(maxDownloadBytes);
                    builder.append("B \u00b7 profile ");
                    builder.append(profileText);
                    builder.append(" \u00b7 ");
                    Concat.appendAll(builder, limitsText, " \u00b7 reuse ", reuseText, " \u00b7 RTT ");
                    String readyStatus = builder.append(minRtt).append("/").append(maxRtt).append("ms").toString();
                    // Coalesce is shown clamped to 0..50, the same clamp applied when the upload
                    // session is built. The connect timeout is shown as at least 1.
                    String probeDetails = TextBuilders.end(Concat.begin(measuredReuse, "BHTTP probe details: measured_reuse=",
                            measuredResponses, ", measured_responses=", ", coalesce=")
                            .append(Ranges.clampLong(options.coalesceMs, 0L, 50L)).append("ms, retry=")
                            .append(options.uploadMaxAttempts).append("@").append(options.uploadBackoffMs)
                            .append("ms/").append(options.downloadMaxAttempts).append("@")
                            .append(options.downloadBackoffMs).append("ms, timeout=")
                            .append(Math.max(1, options.connectTimeoutMs)).append("/")
                            .append(Math.max(0, options.dnsTimeoutMs)).append("/")
                            .append(Math.max(0, options.readTimeoutMs)).append("/"),
                            options.shutdownMs, "ms, source=probe");
                    Log.i("BHTTP", readyLog);
                    status.show(readyStatus);
                    Log.d("BHTTP", probeDetails);
                }
            }

            // If start or opening control connection 1 throws, the client is closed before the
            // error is rethrown, so none of its resources outlive the failure.
            BinaryHttpClient httpClient = new BinaryHttpClient(options, encodedSessionId);
            BhttpConnection control;
            try {
                httpClient.start();
                control = httpClient.openConnection((byte) 1);
            } catch (Throwable e) {
                httpClient.close();
                throw e;
            }
            try {
                // Handshake: an empty body tagged (byte) 1 with 0L is written, and the response is
                // checked against the same tag.
                httpClient.writeRequest(control.output, (byte) 1, 0L, new byte[0]);
                BinaryHttpClient.checkResponse((byte) 1, BinaryHttpClient.readBhttpResponse(control.input));
            } catch (Throwable e) {
                // The nested try makes close run even when discardConnection throws. The error
                // rethrown is then the discard's own, not the handshake's.
                try {
                    httpClient.discardConnection(control);
                    throw e;
                } catch (Throwable e2) {
                    httpClient.close();
                    throw e2;
                }
            }
            try {
                // The control connection only carries the handshake and is discarded once it
                // succeeds.
                httpClient.discardConnection(control);
            } catch (Throwable e) {
                httpClient.close();
                throw e;
            }

            // The failure handlers are created before the transport exists, so they share this
            // holder, which is filled at streamRef.set below. Handler index 0 serves download and
            // 1 serves upload.
            AtomicReference streamRef = new AtomicReference<>();
            DownloadChannel download = new DownloadChannel(
                httpClient,
                options.downloadConnections(),
                options.downloadBackoffMs,
                options.downloadMaxAttempts,
                new FailureHandler(
                    encodedSessionId,
                    streamRef,
                    httpClient,
                    0
                )
            );
            UploadSession upload = new UploadSession(
                httpClient,
                options.uploadChunkSize(),
                Ranges.clampInt(options.uploadConnections, 1, 16),
                options.uploadBackoffMs,
                options.uploadMaxAttempts,
                options.shutdownMs,
                Ranges.clampLong(options.coalesceMs, 0L, 50L),
                new FailureHandler(
                    encodedSessionId,
                    streamRef,
                    httpClient,
                    1
                )
            );
            BhttpTransport stream = new BhttpTransport(download, upload, httpClient,
                    new CloseAction(encodedSessionId, download, upload, httpClient, 1));
            streamRef.set(stream);
            // If the gate refuses the transport, it is closed because its client is already
            // running, and connect fails as cancelled.
            if (!this.connectionState.tryAttach(stream)) {
                stream.close();
                Abort.cancelled("BHTTP connection cancelled");
                return null;
            }
            this.logger.post("<b>BHTTP session connected.</b>", new Object[0]);
            return ConnectionRequest.withTransport(request, stream);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, so connect needs no
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites. The cast is erased at run time, so
        // the original object is thrown as it is.
        throw (T) thrown;
    }
}
