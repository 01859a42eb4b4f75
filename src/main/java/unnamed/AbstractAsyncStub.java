package unnamed;

/** Base of the gRPC services' stubs: the channel and call options every call is opened with. */
public abstract class AbstractAsyncStub {
    private final Channel channel;
    private final CallOptions callOptions;

    protected AbstractAsyncStub(Channel channel, CallOptions callOptions) {
        this.channel = channel;
        this.callOptions = callOptions;
    }

    public final Channel getChannel() {
        return channel;
    }

    public final CallOptions getCallOptions() {
        return callOptions;
    }

    public abstract AbstractAsyncStub build(Channel channel, CallOptions callOptions);

    public static Object newStub(StubFactory factory, Channel channel) {
        return factory.newStub(channel, new CallOptions(io.grpc.CallOptions.DEFAULT));
    }
}
