package unnamed;

/** The app's call options: the io.grpc options a call is opened with. */
public class CallOptions {
    public final io.grpc.CallOptions options;

    public CallOptions(io.grpc.CallOptions options) {
        this.options = options;
    }
}
