package unnamed;

/** ConfigServiceGrpc's name for Channel. */
public final class Channel2 extends Channel {
    public Channel2(io.grpc.Channel channel) {
        super(channel);
    }
}
