package unnamed;

/** A service's name and methods: the io.grpc descriptor its builder makes. */
public class ServiceDescriptor {
    public final io.grpc.ServiceDescriptor descriptor;

    public ServiceDescriptor(ServiceDescriptorBuilder builder) {
        descriptor = builder.builder.build();
    }

    public static ServiceDescriptorBuilder newBuilder(String serviceName) {
        return new ServiceDescriptorBuilder(serviceName);
    }
}
