package unnamed;

/** One step of a connection chain; steps run in ascending order, each may replace the request. */
public interface ConnectionStep {
    int getOrder();

    ConnectionRequest connect(ConnectionRequest request);
}
