package unnamed;

/** ConfigServiceGrpc's name for ServiceDescriptor. */
public final class RpcServiceDescriptor extends ServiceDescriptor {
    public RpcServiceDescriptor(RpcServiceDescriptorBuilder builder) {
        super(builder);
    }

    public static RpcServiceDescriptorBuilder newBuilder(String serviceName) {
        return new RpcServiceDescriptorBuilder(serviceName);
    }
}
