package unnamed;

/** Base of AppConfigServiceGrpc's BlockingStubs: an AbstractAsyncStub. */
public abstract class AbstractBlockingStub extends AbstractAsyncStub {
    protected AbstractBlockingStub(Channel channel, CallOptions callOptions) {
        super(channel, callOptions);
    }
}
