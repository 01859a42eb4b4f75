/*
 * Collects a method's settings in public fields, then build() turns them into an io.grpc
 * descriptor through io.grpc's builder and wraps it in the app's MethodDescriptor, which reads the
 * names back.
 */
package unnamed;

import io.grpc.MethodDescriptor.Marshaller;
import io.grpc.MethodDescriptor.MethodType;

/** Fields of a method descriptor to build; build() makes the io.grpc descriptor from them. */
public class MethodDescriptorBuilder {
    public MethodType type;
    public String fullMethodName;
    public boolean idempotent;
    public boolean sampledToLocalTracing;
    public Marshaller requestMarshaller;
    public Marshaller responseMarshaller;

    final io.grpc.MethodDescriptor grpcMethod() {
        // io.grpc's build() checks type, full name and both marshallers for null, so set them
        // before calling.
        return io.grpc.MethodDescriptor.newBuilder(requestMarshaller, responseMarshaller).setType(type)
            .setFullMethodName(fullMethodName).setIdempotent(idempotent)
            .setSampledToLocalTracing(sampledToLocalTracing).build();
    }

    public MethodDescriptor build() {
        return new MethodDescriptor(grpcMethod());
    }
}
