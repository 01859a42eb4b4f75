package unnamed;

import io.grpc.ClientCall;

/** The app's channel: hands each call on to the io.grpc channel it wraps. */
public class Channel {
    public final io.grpc.Channel channel;

    public Channel(io.grpc.Channel channel) {
        this.channel = channel;
    }

    public ClientCall newCall(MethodDescriptor method, CallOptions callOptions) {
        return channel.newCall(method.method, callOptions.options);
    }
}
