package unnamed;

/** Base of AppConfigServiceGrpc's FutureStubs: an AbstractAsyncStub. */
public abstract class AbstractFutureStub extends AbstractAsyncStub {
    protected AbstractFutureStub(Channel channel, CallOptions callOptions) {
        super(channel, callOptions);
    }
}
