package unnamed;

/** ConfigServiceGrpc's name for MethodDescriptorBuilder; builds an RpcMethod. */
public final class RpcMethodBuilder extends MethodDescriptorBuilder {
    @Override
    public RpcMethod build() {
        return new RpcMethod(grpcMethod());
    }
}
