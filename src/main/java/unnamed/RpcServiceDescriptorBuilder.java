package unnamed;

/** ConfigServiceGrpc's name for ServiceDescriptorBuilder. */
public final class RpcServiceDescriptorBuilder extends ServiceDescriptorBuilder {
    public RpcServiceDescriptorBuilder(String serviceName) {
        super(serviceName);
    }
}
