package unnamed;

/** The EndpointsRequest message; carries no fields. */
public final class EndpointsRequest {
    public static EndpointsRequest getDefaultInstance() {
        return new EndpointsRequest();
    }
}
