package unnamed;

/** The EndpointsResponse message; carries endpoints. */
public final class EndpointsResponse {
    public String endpoints;

    public static EndpointsResponse getDefaultInstance() {
        return new EndpointsResponse();
    }
}
