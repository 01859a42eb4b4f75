package unnamed;

/** The app's method descriptor: the io.grpc descriptor with its service and full names. */
public class MethodDescriptor {
    public final io.grpc.MethodDescriptor method;
    public final String serviceName;
    public final String fullMethodName;

    public MethodDescriptor(io.grpc.MethodDescriptor method) {
        this.method = method;
        serviceName = method.getServiceName();
        fullMethodName = method.getFullMethodName();
    }

    public static MethodDescriptorBuilder newBuilder() {
        return new MethodDescriptorBuilder();
    }

    // "service/method", the name a call is routed by.
    public static String generateFullMethodName(String service, String method) {
        return io.grpc.MethodDescriptor.generateFullMethodName(service, method);
    }
}
