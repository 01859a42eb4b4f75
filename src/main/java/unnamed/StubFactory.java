package unnamed;

/** Makes a stub for a channel and call options. */
public interface StubFactory {
    Object newStub(Channel channel, CallOptions callOptions);
}
