package unnamed;

/** Makes a stub for a channel and call options; each service overrides the form its stubs take. */
public interface StubFactory {
    default Object newStub(Channel channel, CallOptions callOptions) {
        throw new UnsupportedOperationException();
    }

    default Object newStub(Channel2 channel, RpcCallOptions callOptions) {
        throw new UnsupportedOperationException();
    }
}
