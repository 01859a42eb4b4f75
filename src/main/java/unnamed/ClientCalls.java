/*
 * Adapts the app's Channel, MethodDescriptor and CallOptions wrappers to io.grpc's ClientCalls by
 * unwrapping each one to the io.grpc object it holds. The blocking variants open their own call
 * from the channel, while the async and future variants take a ClientCall that is already made,
 * for example by Channel.newCall.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.ClientCall;
import io.grpc.StatusException;
import io.grpc.stub.StreamObserver;

/** Unary client calls, handed on to io.grpc's ClientCalls. */
public class ClientCalls {
    // When set, ThreadExecutor throws for a task given after its shutdown instead of dropping it.
    public static boolean rejectRunnableOnExecutor;

    public static void asyncUnaryCall(ClientCall call, Object request, StreamObserver observer) {
        io.grpc.stub.ClientCalls.asyncUnaryCall(call, request, observer);
    }

    public static Object blockingUnaryCall(Channel channel, MethodDescriptor method, CallOptions callOptions, Object request) {
        return io.grpc.stub.ClientCalls.blockingUnaryCall(channel.channel, method.method, callOptions.options, request);
    }

    /**
     * Unlike blockingUnaryCall, a failed call surfaces as the checked StatusException.
     */
    public static Object blockingV2UnaryCall(Channel channel, MethodDescriptor method, CallOptions callOptions, Object request)
            throws StatusException {
        return io.grpc.stub.ClientCalls.blockingV2UnaryCall(channel.channel, method.method, callOptions.options, request);
    }

    public static ListenableFuture futureUnaryCall(ClientCall call, Object request) {
        return io.grpc.stub.ClientCalls.futureUnaryCall(call, request);
    }
}
