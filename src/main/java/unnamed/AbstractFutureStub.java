package unnamed;

/** Base of the gRPC services' future stubs: an AbstractAsyncStub. */
public abstract class AbstractFutureStub extends AbstractAsyncStub {
    protected AbstractFutureStub(Channel channel, CallOptions callOptions) {
        super(channel, callOptions);
    }
}
