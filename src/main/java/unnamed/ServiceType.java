package unnamed;

/** The service class the tunnel runs in. */
public final class ServiceType {
    public final Class type;

    public ServiceType(Class type) {
        this.type = type;
    }
}
