package unnamed;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

/** The future of a unary call: io.grpc's ListenableFuture under the name ConfigServiceGrpc gives it. */
public final class CallFuture extends ForwardingListenableFuture.SimpleForwardingListenableFuture {
    public CallFuture(ListenableFuture future) {
        super(future);
    }
}
