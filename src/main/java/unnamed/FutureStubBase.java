package unnamed;

/** ConfigServiceGrpc's FutureStub base: an AsyncStubBase. */
public abstract class FutureStubBase extends AsyncStubBase {
    protected FutureStubBase(Channel2 channel, RpcCallOptions callOptions) {
        super(channel, callOptions);
    }
}
