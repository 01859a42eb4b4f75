package unnamed;

/** ConfigServiceGrpc's BlockingStub base: an AsyncStubBase. */
public abstract class BlockingStubBase extends AsyncStubBase {
    protected BlockingStubBase(Channel2 channel, RpcCallOptions callOptions) {
        super(channel, callOptions);
    }
}
