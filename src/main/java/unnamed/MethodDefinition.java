package unnamed;

/** ConfigServiceGrpc's name for MethodHandler; its handlers answer through a ResponseObserver. */
public final class MethodDefinition extends MethodHandler {
    public MethodDefinition(RpcMethod method, ConfigServiceGrpc.MethodHandlers handlers) {
        super(method, (request, observer) -> handlers.invoke(request, new ResponseObserver(observer)));
    }
}
