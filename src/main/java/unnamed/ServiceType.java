package unnamed;

/** The service class the tunnel runs in (VpnBridge names it; nothing reads it back). */
public final class ServiceType {
    public ServiceType(Class type) {
    }
}
