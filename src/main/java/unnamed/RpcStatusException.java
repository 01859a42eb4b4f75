package unnamed;

import io.grpc.StatusException;

/** ConfigServiceGrpc's name for io.grpc's StatusException: a call that ended with a non-OK status. */
public final class RpcStatusException extends StatusException {
    public RpcStatusException(StatusException e) {
        super(e.getStatus(), e.getTrailers());
    }
}
