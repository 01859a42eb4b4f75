/*
 * Tests two gRPC services that a ConfigServer serves from a fixed map of strings, reached over a
 * plaintext Netty channel shared by all tests. Each method is called through the blocking,
 * blocking V2, future and async stubs. Hash answers are compared with Hasher.Companion.hash of the
 * served text. The last test checks that a call to a server that has shut down fails with a
 * checked StatusException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.StatusException;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.stub.StreamObserver;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GrpcServicesTest {
    static ConfigServer server;
    static ManagedChannel channel;

    @BeforeClass
    public static void start() throws Exception {
        // The map values are what the services answer with: config, categories and endpoints for
        // ConfigService, and bundle for AppConfigService.
        server = new ConfigServer(Map.of("config", "cfg", "categories", "cats", "endpoints", "eps", "bundle", "<p>page</p>"));
        // Plaintext means the channel uses no TLS. It is built once for the whole class and shut
        // down after the last test.
        channel = NettyChannelBuilder.forTarget(server.address()).usePlaintext().build();
    }

    @AfterClass
    public static void stop() {
        channel.shutdownNow();
        server.server.shutdownNow();
    }

    // An observer that completes the future with the single response or the error.
    static StreamObserver into(CompletableFuture<Object> result) {
        // For a unary call onNext fires once before onCompleted, so onCompleted has nothing left
        // to do. An error makes get throw an ExecutionException.
        return new StreamObserver() {
            public void onNext(Object value) { result.complete(value); }
            public void onError(Throwable t) { result.completeExceptionally(t); }
            public void onCompleted() { }
        };
    }

    @Test
    public void configServiceAnswersThroughEachStubKind() throws Exception {
        // Every stub in this test is built on this wrapper around the shared channel.
        Channel ch = new Channel(channel);
        assertEquals("cfg", ConfigServiceGrpc.newBlockingStub(ch).getConfig(new ConfigRequest()).config);
        assertEquals("cats", ConfigServiceGrpc.newBlockingV2Stub(ch).getCategories(new CategoriesRequest()).categories);
        // The future stub's result is untyped, hence the cast, and get waits at most 5 s.
        assertEquals("eps", ((EndpointsResponse) ConfigServiceGrpc.newFutureStub(ch).getEndpoints(new EndpointsRequest()).get(5, TimeUnit.SECONDS)).endpoints);
        CompletableFuture<Object> hash = new CompletableFuture<>();
        ConfigServiceGrpc.newStub(ch).getHash(new HashRequest(), into(hash));
        // The hash answer must equal the hash of the config text.
        assertEquals(Hasher.Companion.hash("cfg".getBytes()), ((HashResponse) hash.get(5, TimeUnit.SECONDS)).hash);
    }

    @Test
    public void appConfigServiceAnswersThroughEachStubKind() throws Exception {
        Channel ch = new Channel(channel);
        assertEquals("<p>page</p>", AppConfigServiceGrpc.newBlockingStub(ch).getAppConfig(new AppConfigRequest()).bundle);
        // For AppConfigService the hash covers the bundle text.
        assertEquals(Hasher.Companion.hash("<p>page</p>".getBytes()), AppConfigServiceGrpc.newBlockingV2Stub(ch).getHash(new HashRequest()).hash);
        assertEquals("<p>page</p>", ((AppConfigResponse) AppConfigServiceGrpc.newFutureStub(ch).getAppConfig(new AppConfigRequest()).get(5, TimeUnit.SECONDS)).bundle);
        CompletableFuture<Object> hash = new CompletableFuture<>();
        AppConfigServiceGrpc.newStub(ch).getHash(new HashRequest(), into(hash));
        assertEquals(Hasher.Companion.hash("<p>page</p>".getBytes()), ((HashResponse) hash.get(5, TimeUnit.SECONDS)).hash);
    }

    @Test
    public void callToStoppedServerFailsWithCheckedStatus() throws Exception {
        // The address is read before shutdown and termination is awaited, so the new channel
        // points at a port where nothing answers.
        ConfigServer down = new ConfigServer(Map.of());
        String address = down.address();
        down.server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
        ManagedChannel toDown = NettyChannelBuilder.forTarget(address).usePlaintext().build();
        try {
            // The V2 blocking stub throws the checked StatusException, whereas the classic
            // blocking stub throws StatusRuntimeException.
            ConfigServiceGrpc.newBlockingV2Stub(new Channel(toDown)).getConfig(new ConfigRequest());
            fail();
        } catch (StatusException e) {
            assertEquals(Status.Code.UNAVAILABLE, e.getStatus().getCode());
        } finally {
            // The channel is shut down whether or not the call fails as expected.
            toDown.shutdownNow();
        }
    }
}
