package unnamed;

/** ConfigServiceGrpc's name for ClientCalls. */
public final class RpcCalls extends ClientCalls {
}
