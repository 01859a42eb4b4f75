/*
 * Builds a gRPC server on an ephemeral loopback port and starts it in the constructor, so
 * address() can be used right after construction. Every handler ignores its request's fields,
 * sends one response from the given map, and completes the call.
 */
package unnamed;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the remote config server: serves ConfigService and AppConfigService on loopback,
 * answering each method from the data it is given (keys config, categories, endpoints, bundle, app_config);
 * a hash is the app's hash of the config (ConfigService) or the bundle (AppConfigService) it serves.
 */
public final class ConfigServer {
    public final Server server;

    public ConfigServer(Map<String, String> data) throws IOException {
        ConfigServiceImplBase config = new ConfigServiceImplBase() {
            @Override
            public void getConfig(ConfigRequest request, StreamObserver observer) {
                ConfigResponse response = new ConfigResponse();
                response.config = data.get("config");
                answer(observer, response);
            }

            @Override
            public void getCategories(CategoriesRequest request, StreamObserver observer) {
                CategoriesResponse response = new CategoriesResponse();
                response.categories = data.get("categories");
                answer(observer, response);
            }

            @Override
            public void getEndpoints(EndpointsRequest request, StreamObserver observer) {
                EndpointsResponse response = new EndpointsResponse();
                response.endpoints = data.get("endpoints");
                answer(observer, response);
            }

            @Override
            public void getHash(HashRequest request, StreamObserver observer) {
                answer(observer, hash(data.get("config")));
            }
        };
        AppConfigServiceImpl appConfig = new AppConfigServiceImpl() {
            @Override
            public void getAppConfig(AppConfigRequest request, StreamObserver observer) {
                AppConfigResponse response = new AppConfigResponse();
                response.bundle = data.get("bundle");
                response.appConfig = data.get("app_config");
                answer(observer, response);
            }

            @Override
            public void getHash(HashRequest request, StreamObserver observer) {
                answer(observer, hash(data.get("bundle")));
            }
        };
        server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
            .addService(ConfigServiceGrpc.bindService(config))
            .addService(AppConfigServiceGrpc.bindService(appConfig))
            .build().start();
    }

    // The "host:port" the app's CONFIG_SERVER setting takes.
    public String address() {
        return "127.0.0.1:" + server.getPort();
    }

    private static HashResponse hash(String served) {
        HashResponse response = new HashResponse();
        response.hash = Hasher.Companion.hash(served.getBytes(StandardCharsets.UTF_8));
        return response;
    }

    private static void answer(StreamObserver observer, Object response) {
        observer.onNext(response);
        observer.onCompleted();
    }
}
