package unnamed;

import io.grpc.stub.StreamObserver;

/** ConfigServiceGrpc's name for io.grpc's StreamObserver: hands each event on to the one it wraps. */
public final class ResponseObserver implements StreamObserver {
    public final StreamObserver observer;

    public ResponseObserver(StreamObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onNext(Object value) {
        observer.onNext(value);
    }

    @Override
    public void onError(Throwable t) {
        observer.onError(t);
    }

    @Override
    public void onCompleted() {
        observer.onCompleted();
    }
}
