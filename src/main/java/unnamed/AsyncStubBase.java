package unnamed;

/** ConfigServiceGrpc's stub base: an AbstractAsyncStub on a Channel2 with RpcCallOptions. */
public abstract class AsyncStubBase extends AbstractAsyncStub {
    protected AsyncStubBase(Channel2 channel, RpcCallOptions callOptions) {
        super(channel, callOptions);
    }

    public abstract AsyncStubBase build(Channel2 channel, RpcCallOptions callOptions);

    @Override
    public final AsyncStubBase build(Channel channel, CallOptions callOptions) {
        return build((Channel2) channel, (RpcCallOptions) callOptions);
    }

    public static Object newStub(StubFactory factory, Channel2 channel) {
        return factory.newStub(channel, new RpcCallOptions(io.grpc.CallOptions.DEFAULT));
    }
}
