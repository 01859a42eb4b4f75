package unnamed;

import io.grpc.stub.StreamObserver;

/** Server side of AppConfigServiceGrpc: answers each method through the observer. */
public abstract class AppConfigServiceImpl {
    public abstract void getAppConfig(AppConfigRequest request, StreamObserver responseObserver);

    public abstract void getHash(HashRequest request, StreamObserver responseObserver);
}
