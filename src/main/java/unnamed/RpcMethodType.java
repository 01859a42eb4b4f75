package unnamed;

import io.grpc.MethodDescriptor.MethodType;

/** ConfigServiceGrpc's name for io.grpc's method types. */
public final class RpcMethodType {
    public static final MethodType UNARY = MethodType.UNARY;
}
