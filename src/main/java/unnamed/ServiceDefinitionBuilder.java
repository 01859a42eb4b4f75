package unnamed;

import java.util.HashMap;

/** ConfigServiceGrpc's name for ServiceBuilder; methods are its handlers. */
public final class ServiceDefinitionBuilder extends ServiceBuilder {
    public final HashMap<String, MethodHandler> methods = handlers;

    public ServiceDefinitionBuilder(RpcServiceDescriptor descriptor) {
        super(descriptor);
    }
}
