/*
 * Collects method handlers by full name; build() adds each handler's definition to an io.grpc
 * service definition for the descriptor.
 */
package unnamed;

import io.grpc.ServerServiceDefinition;
import java.util.HashMap;

/** Builds a server definition: bindService puts each method's handler under its full name. */
public class ServiceBuilder {
    public final ServiceDescriptor descriptor;
    public final String serviceName;
    public final HashMap<String, MethodHandler> handlers = new HashMap<>();

    public ServiceBuilder(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        serviceName = descriptor.descriptor.getName();
    }

    public ServiceDefinition build() {
        ServerServiceDefinition.Builder builder = ServerServiceDefinition.builder(descriptor.descriptor);
        // Map order is unspecified; io.grpc's build() throws if a descriptor method has no handler
        // or a handler's method is not in the descriptor.
        for (MethodHandler handler : handlers.values()) {
            builder.addMethod(handler.definition);
        }
        return new ServiceDefinition(builder.build());
    }
}
