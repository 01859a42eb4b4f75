package unnamed;

/** Server side of ConfigServiceGrpc: answers each method through the observer. */
public abstract class ConfigServiceImplBase {
    public abstract void getConfig(ConfigRequest request, ResponseObserver responseObserver);

    public abstract void getCategories(CategoriesRequest request, ResponseObserver responseObserver);

    public abstract void getEndpoints(EndpointsRequest request, ResponseObserver responseObserver);

    public abstract void getHash(HashRequest request, ResponseObserver responseObserver);
}
