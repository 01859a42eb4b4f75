/*
 * Wraps a built io.grpc server definition so a server can register it; bindService() returns that
 * same definition each time.
 */
package unnamed;

import io.grpc.BindableService;
import io.grpc.ServerServiceDefinition;

/** A bound service, ready for io.grpc's ServerBuilder.addService. */
public final class ServiceDefinition implements BindableService {
    public final ServerServiceDefinition definition;

    public ServiceDefinition(ServerServiceDefinition definition) {
        this.definition = definition;
    }

    @Override
    public ServerServiceDefinition bindService() {
        return definition;
    }
}
