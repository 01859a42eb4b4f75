/*
 * gRPC client and server glue for a service with two unary methods, GetAppConfig and getHash. The
 * method descriptors and the service descriptor are built lazily under the class monitor and
 * cached in volatile fields. The service descriptor pulls in both method descriptors. bindService
 * registers one handler per full method name, and each handler routes by a numeric ID through
 * MethodHandlers to the implementation. The four stub kinds (async, blocking, blocking-v2 and
 * future) all make calls from the same cached descriptors, using the stub's own channel and call
 * options.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import io.grpc.MethodDescriptor.MethodType;
import io.grpc.StatusException;
import io.grpc.stub.StreamObserver;
import java.util.HashMap;

public final class AppConfigServiceGrpc {
    /**
     * MethodHandlers.invoke dispatches on these IDs, so each value must match the method it is
     * registered with in bindService.
     */
    private static final int METHODID_GET_APP_CONFIG = 0;
    private static final int METHODID_GET_HASH = 1;
    public static final String SERVICE_NAME = "com.app.appConfig.AppConfigService";
    /**
     * These fields are volatile so that a descriptor published under the lock is fully visible to
     * threads that read it on the unlocked fast path.
     */
    private static volatile MethodDescriptor getGetAppConfigMethod;
    private static volatile MethodDescriptor getGetHashMethod;
    private static volatile ServiceDescriptor serviceDescriptor;

    private AppConfigServiceGrpc() {
    }

    /**
     * The same check, check and put sequence runs once per method. A method from another service
     * fails with IllegalArgumentException. A second registration under the same full name fails
     * with IllegalStateException, so the map can never hold two handlers for one method.
     */
    public static final ServiceDefinition bindService(AppConfigServiceImpl appConfigServiceImpl) {
        ServiceDescriptor descriptor = getServiceDescriptor();
        ServiceBuilder serviceBuilder = new ServiceBuilder(descriptor);
        MethodDescriptor appConfigMethod = getGetAppConfigMethod();
        Preconditions.checkNotNull(appConfigMethod, "method must not be null");
        // The bound invoke method takes the place of the handler's call logic, and the fixed ID
        // tells it which implementation method to run.
        MethodHandler methodHandler = new MethodHandler(appConfigMethod, new MethodHandlers(appConfigServiceImpl, METHODID_GET_APP_CONFIG)::invoke);
        String serviceName = serviceBuilder.serviceName;
        boolean sameService = serviceName.equals(appConfigMethod.serviceName);
        String appConfigMethodName = appConfigMethod.fullMethodName;
        Preconditions.checkArgument(sameService, "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.", serviceName, appConfigMethodName);
        HashMap handlers = serviceBuilder.handlers;
        Preconditions.checkState(!handlers.containsKey(appConfigMethodName), "Method by same name already registered: %s", appConfigMethodName);
        handlers.put(appConfigMethodName, methodHandler);
        MethodDescriptor getHashMethod = getGetHashMethod();
        Preconditions.checkNotNull(getHashMethod, "method must not be null");
        MethodHandler hashMethodHandler = new MethodHandler(getHashMethod, new MethodHandlers(appConfigServiceImpl, METHODID_GET_HASH)::invoke);
        boolean sameHashService = serviceName.equals(getHashMethod.serviceName);
        String hashMethodName = getHashMethod.fullMethodName;
        Preconditions.checkArgument(sameHashService, "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.", serviceName, hashMethodName);
        Preconditions.checkState(!handlers.containsKey(hashMethodName), "Method by same name already registered: %s", hashMethodName);
        handlers.put(hashMethodName, hashMethodHandler);
        return serviceBuilder.build();
    }

    /**
     * Double-checked locking is used here. The first read skips the lock once the descriptor
     * exists. The second read, under the lock, keeps two racing threads from each building their
     * own descriptor.
     */
    public static MethodDescriptor getGetAppConfigMethod() {
        MethodDescriptor methodDescriptor = getGetAppConfigMethod;
        if (methodDescriptor != null) {
            return methodDescriptor;
        }
        synchronized (AppConfigServiceGrpc.class) {
            methodDescriptor = getGetAppConfigMethod;
            if (methodDescriptor == null) {
                MethodDescriptorBuilder newBuilder = MethodDescriptor.newBuilder();
                newBuilder.type = MethodType.UNARY;
                // This joins the service name and the method name with '/', giving
                // "com.app.appConfig.AppConfigService/GetAppConfig". The method name is used
                // exactly as written, so its case must match the server.
                newBuilder.fullMethodName = MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetAppConfig");
                // The call is marked idempotent, which tells the gRPC runtime that repeating it
                // has no further effect.
                newBuilder.idempotent = true;
                AppConfigRequest defaultInstance = AppConfigRequest.getDefaultInstance();
                // Each marshaller is built from the message's default instance, which it uses to
                // parse incoming bytes into that message type.
                newBuilder.requestMarshaller = new ProtoMarshaller(defaultInstance);
                AppConfigResponse responseInstance = AppConfigResponse.getDefaultInstance();
                newBuilder.responseMarshaller = new ProtoMarshaller(responseInstance);
                methodDescriptor = newBuilder.build();
                getGetAppConfigMethod = methodDescriptor;
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor getGetHashMethod() {
        MethodDescriptor methodDescriptor = getGetHashMethod;
        if (methodDescriptor != null) {
            return methodDescriptor;
        }
        synchronized (AppConfigServiceGrpc.class) {
            methodDescriptor = getGetHashMethod;
            if (methodDescriptor == null) {
                MethodDescriptorBuilder newBuilder = MethodDescriptor.newBuilder();
                newBuilder.type = MethodType.UNARY;
                // The lowercase "getHash" becomes part of the wire name,
                // "com.app.appConfig.AppConfigService/getHash". Changing its case would stop the
                // method from matching the server.
                newBuilder.fullMethodName = MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getHash");
                newBuilder.idempotent = true;
                HashRequest defaultInstance = HashRequest.getDefaultInstance();
                newBuilder.requestMarshaller = new ProtoMarshaller(defaultInstance);
                HashResponse responseInstance = HashResponse.getDefaultInstance();
                newBuilder.responseMarshaller = new ProtoMarshaller(responseInstance);
                MethodDescriptor build = newBuilder.build();
                getGetHashMethod = build;
                methodDescriptor = build;
            }
        }
        return methodDescriptor;
    }

    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor descriptor = serviceDescriptor;
        if (descriptor != null) {
            return descriptor;
        }
        synchronized (AppConfigServiceGrpc.class) {
            descriptor = serviceDescriptor;
            if (descriptor == null) {
                // The two method getters are called while this thread already holds the class
                // monitor they also lock on. Java monitors are reentrant, so this cannot deadlock.
                ServiceDescriptorBuilder newBuilder = ServiceDescriptor.newBuilder(SERVICE_NAME);
                newBuilder.addMethod(getGetAppConfigMethod());
                newBuilder.addMethod(getGetHashMethod());
                descriptor = new ServiceDescriptor(newBuilder);
                serviceDescriptor = descriptor;
            }
        }
        return descriptor;
    }

    /**
     * The anonymous factory is handed to the base class, which creates the stub with this channel
     * and default call options.
     */
    public static BlockingStub newBlockingStub(Channel channel) {
        return (BlockingStub) AbstractBlockingStub.newStub(new StubFactory() {
            @Override
            public BlockingStub newStub(Channel channel, CallOptions callOptions) {
                // The int argument is only there to select the public constructor, and its value
                // is discarded.
                return new BlockingStub(channel, callOptions, 0);
            }
        }, channel);
    }

    public static BlockingV2Stub newBlockingV2Stub(Channel channel) {
        return (BlockingV2Stub) AbstractBlockingStub.newStub(new StubFactory() {
            @Override
            public BlockingV2Stub newStub(Channel channel, CallOptions callOptions) {
                return new BlockingV2Stub(channel, callOptions, 0);
            }
        }, channel);
    }

    public static FutureStub newFutureStub(Channel channel) {
        return (FutureStub) AbstractFutureStub.newStub(new StubFactory() {
            @Override
            public FutureStub newStub(Channel channel, CallOptions callOptions) {
                return new FutureStub(channel, callOptions, 0);
            }
        }, channel);
    }

    public static AsyncStub newStub(Channel channel) {
        return (AsyncStub) AbstractAsyncStub.newStub(new StubFactory() {
            @Override
            public AsyncStub newStub(Channel channel, CallOptions callOptions) {
                return new AsyncStub(channel, callOptions, 0);
            }
        }, channel);
    }

    public static final class AsyncStub extends AbstractAsyncStub {
        public AsyncStub(Channel channel, CallOptions callOptions, int ignored) {
            this(channel, callOptions);
        }

        private AsyncStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * The stub base class calls build to produce copies with changed call options, for example
         * when a deadline is added. Each copy therefore keeps the same concrete stub type.
         */
        @Override
        public AsyncStub build(Channel channel, CallOptions callOptions) {
            return new AsyncStub(channel, callOptions);
        }

        /**
         * The call returns at once, and the response or the error is delivered to the observer
         * later.
         */
        public void getAppConfig(AppConfigRequest appConfigRequest, StreamObserver streamObserver) {
            ClientCalls.asyncUnaryCall(getChannel().newCall(AppConfigServiceGrpc.getGetAppConfigMethod(), getCallOptions()), appConfigRequest, streamObserver);
        }

        public void getHash(HashRequest hashRequest, StreamObserver streamObserver) {
            ClientCalls.asyncUnaryCall(getChannel().newCall(AppConfigServiceGrpc.getGetHashMethod(), getCallOptions()), hashRequest, streamObserver);
        }
    }

    public static final class BlockingV2Stub extends AbstractBlockingStub {
        public BlockingV2Stub(Channel channel, CallOptions callOptions, int ignored) {
            this(channel, callOptions);
        }

        private BlockingV2Stub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        public BlockingV2Stub build(Channel channel, CallOptions callOptions) {
            return new BlockingV2Stub(channel, callOptions);
        }

        /**
         * A failed call surfaces here as the checked StatusException, whereas the classic blocking
         * stub throws the unchecked StatusRuntimeException instead.
         */
        public AppConfigResponse getAppConfig(AppConfigRequest appConfigRequest) throws StatusException {
            return (AppConfigResponse) ClientCalls.blockingV2UnaryCall(getChannel(), AppConfigServiceGrpc.getGetAppConfigMethod(), getCallOptions(), appConfigRequest);
        }

        public HashResponse getHash(HashRequest hashRequest) throws StatusException {
            return (HashResponse) ClientCalls.blockingV2UnaryCall(getChannel(), AppConfigServiceGrpc.getGetHashMethod(), getCallOptions(), hashRequest);
        }
    }

    public static final class BlockingStub extends AbstractBlockingStub {
        public BlockingStub(Channel channel, CallOptions callOptions, int ignored) {
            this(channel, callOptions);
        }

        private BlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        public BlockingStub build(Channel channel, CallOptions callOptions) {
            return new BlockingStub(channel, callOptions);
        }

        /**
         * This blocks the calling thread until the response arrives or the call fails.
         */
        public AppConfigResponse getAppConfig(AppConfigRequest appConfigRequest) {
            return (AppConfigResponse) ClientCalls.blockingUnaryCall(getChannel(), AppConfigServiceGrpc.getGetAppConfigMethod(), getCallOptions(), appConfigRequest);
        }

        public HashResponse getHash(HashRequest hashRequest) {
            return (HashResponse) ClientCalls.blockingUnaryCall(getChannel(), AppConfigServiceGrpc.getGetHashMethod(), getCallOptions(), hashRequest);
        }
    }

    public static final class FutureStub extends AbstractFutureStub {
        public FutureStub(Channel channel, CallOptions callOptions, int ignored) {
            this(channel, callOptions);
        }

        private FutureStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        public FutureStub build(Channel channel, CallOptions callOptions) {
            return new FutureStub(channel, callOptions);
        }

        /**
         * The returned future completes with the response message, or fails with the call's error
         * status.
         */
        public ListenableFuture getAppConfig(AppConfigRequest appConfigRequest) {
            return ClientCalls.futureUnaryCall(getChannel().newCall(AppConfigServiceGrpc.getGetAppConfigMethod(), getCallOptions()), appConfigRequest);
        }

        public ListenableFuture getHash(HashRequest hashRequest) {
            return ClientCalls.futureUnaryCall(getChannel().newCall(AppConfigServiceGrpc.getGetHashMethod(), getCallOptions()), hashRequest);
        }
    }

    /**
     * bindService creates one instance of this class per method, and each instance is fixed to a
     * single ID and the implementation that will serve it.
     */
    public static final class MethodHandlers {
        private AppConfigServiceImpl serviceImpl;
        private final int methodId;

        public MethodHandlers(AppConfigServiceImpl appConfigServiceImpl, int methodId) {
            this.serviceImpl = appConfigServiceImpl;
            this.methodId = methodId;
        }

        /**
         * ID 0 goes to getAppConfig and ID 1 goes to getHash, and any other ID throws
         * AssertionError. The request is cast to the method's request type, so a mismatched
         * message would throw ClassCastException.
         */
        public void invoke(Object request, StreamObserver streamObserver) {
            int id = this.methodId;
            if (id == METHODID_GET_APP_CONFIG) {
                AppConfigRequest appConfigRequest = (AppConfigRequest) request;
                serviceImpl.getAppConfig(appConfigRequest, streamObserver);
            } else if (id != METHODID_GET_HASH) {
                throw new AssertionError();
            } else {
                HashRequest hashRequest = (HashRequest) request;
                serviceImpl.getHash(hashRequest, streamObserver);
            }
        }

        /**
         * Both methods are unary, so no streaming entry point exists, and reaching this overload
         * throws.
         */
        public StreamObserver invoke(StreamObserver streamObserver) {
            throw new AssertionError();
        }
    }
}
