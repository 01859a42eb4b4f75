/*
 * Declares the server side of four config methods, each taking its request message and a response
 * observer. ConfigRefresher reaches getConfig and getHash through the client stub.
 */
package unnamed;

import io.grpc.stub.StreamObserver;

/** Server side of ConfigServiceGrpc: answers each method through the observer. */
public abstract class ConfigServiceImplBase {
    public abstract void getConfig(ConfigRequest request, StreamObserver responseObserver);

    public abstract void getCategories(CategoriesRequest request, StreamObserver responseObserver);

    public abstract void getEndpoints(EndpointsRequest request, StreamObserver responseObserver);

    public abstract void getHash(HashRequest request, StreamObserver responseObserver);
}
