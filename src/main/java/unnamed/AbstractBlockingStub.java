package unnamed;

/** Base of the gRPC services' blocking stubs: an AbstractAsyncStub. */
public abstract class AbstractBlockingStub extends AbstractAsyncStub {
    protected AbstractBlockingStub(Channel channel, CallOptions callOptions) {
        super(channel, callOptions);
    }
}
