package unnamed;

/** ConfigServiceGrpc's name for MethodDescriptor; fullName is its full method name. */
public final class RpcMethod extends MethodDescriptor {
    public final String fullName = fullMethodName;

    public RpcMethod(io.grpc.MethodDescriptor method) {
        super(method);
    }

    public static RpcMethodBuilder newBuilder() {
        return new RpcMethodBuilder();
    }
}
