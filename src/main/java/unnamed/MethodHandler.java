package unnamed;

import io.grpc.ServerMethodDefinition;
import io.grpc.stub.ServerCalls;

/** A server method: its descriptor and the unary handler that answers it. */
public class MethodHandler {
    public final ServerMethodDefinition definition;

    public MethodHandler(MethodDescriptor method, ServerCalls.UnaryMethod handler) {
        definition = ServerMethodDefinition.create(method.method, ServerCalls.asyncUnaryCall(handler));
    }
}
