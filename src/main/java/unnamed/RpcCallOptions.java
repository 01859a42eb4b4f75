package unnamed;

/** ConfigServiceGrpc's name for CallOptions. */
public final class RpcCallOptions extends CallOptions {
    public RpcCallOptions(io.grpc.CallOptions options) {
        super(options);
    }
}
