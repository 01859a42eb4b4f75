package unnamed;

/** Collects a service's methods into an io.grpc service descriptor. */
public class ServiceDescriptorBuilder {
    public final io.grpc.ServiceDescriptor.Builder builder;

    public ServiceDescriptorBuilder(String serviceName) {
        builder = io.grpc.ServiceDescriptor.newBuilder(serviceName);
    }

    public void addMethod(MethodDescriptor method) {
        builder.addMethod(method.method);
    }
}
