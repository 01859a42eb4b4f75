/*
 * Describes a remote config service with four unary calls and exposes it to both clients and
 * servers. Each getGet...Method getter builds one method descriptor with request and response
 * marshallers on first use and caches it, and getServiceDescriptor gathers all four into one
 * cached service descriptor. Clients get async, blocking, checked-exception blocking or future
 * stubs from the new...Stub factories, and every stub call pairs a cached descriptor with the
 * stub's channel and call options. On the server side, bindService maps each full method name to a
 * MethodHandlers instance whose numeric id routes an incoming request to the matching
 * ConfigServiceImplBase method.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import io.grpc.MethodDescriptor.MethodType;
import io.grpc.StatusException;
import io.grpc.stub.StreamObserver;

import java.util.HashMap;

public final class ConfigServiceGrpc {

  private ConfigServiceGrpc() {}

  public static final String SERVICE_NAME = "com.app.config.ConfigService";

  /**
   * Cache for the GetConfig descriptor; volatile so that a descriptor published inside the lock is
   * fully visible to threads that read it without locking.
   */
  private static volatile MethodDescriptor getGetConfigMethod;

  public static MethodDescriptor getGetConfigMethod() {
    MethodDescriptor getGetConfigMethod;
    // Double-checked locking: the fast path reads the volatile field once into a local, and only a
    // null result takes the class lock, where the field is read again so that two racing threads
    // don't both build a descriptor.
    if ((getGetConfigMethod = ConfigServiceGrpc.getGetConfigMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetConfigMethod = ConfigServiceGrpc.getGetConfigMethod) == null) {
          MethodDescriptorBuilder builder = MethodDescriptor.newBuilder();
          builder.type = MethodType.UNARY;
          // The handlers map in bindService is keyed by the full name formed here, so the exact
          // spelling and capitalisation of each method name matter; the service part must stay
          // equal to SERVICE_NAME, because bindService checks each descriptor's service name
          // against the builder's.
          builder.fullMethodName = MethodDescriptor.generateFullMethodName(
              "com.app.config.ConfigService", "GetConfig");
          builder.sampledToLocalTracing = true;
          builder.requestMarshaller = new ProtoMarshaller(
              ConfigRequest.getDefaultInstance());
          builder.responseMarshaller = new ProtoMarshaller(
              ConfigResponse.getDefaultInstance());
          // The chained assignment stores the new descriptor in both the shared field and the
          // returned local, so the building thread doesn't read the volatile field again.
          ConfigServiceGrpc.getGetConfigMethod = getGetConfigMethod = builder.build();
        }
      }
    }
    return getGetConfigMethod;
  }

  /**
   * Same double-checked cache as GetConfig, for the getCategories call.
   */
  private static volatile MethodDescriptor getGetCategoriesMethod;

  public static MethodDescriptor getGetCategoriesMethod() {
    MethodDescriptor getGetCategoriesMethod;
    if ((getGetCategoriesMethod = ConfigServiceGrpc.getGetCategoriesMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetCategoriesMethod = ConfigServiceGrpc.getGetCategoriesMethod) == null) {
          MethodDescriptorBuilder builder = MethodDescriptor.newBuilder();
          builder.type = MethodType.UNARY;
          builder.fullMethodName = MethodDescriptor.generateFullMethodName(
              "com.app.config.ConfigService", "getCategories");
          builder.sampledToLocalTracing = true;
          builder.requestMarshaller = new ProtoMarshaller(
              CategoriesRequest.getDefaultInstance());
          builder.responseMarshaller = new ProtoMarshaller(
              CategoriesResponse.getDefaultInstance());
          ConfigServiceGrpc.getGetCategoriesMethod = getGetCategoriesMethod = builder.build();
        }
      }
    }
    return getGetCategoriesMethod;
  }

  /**
   * Same double-checked cache as GetConfig, for the getEndpoints call.
   */
  private static volatile MethodDescriptor getGetEndpointsMethod;

  public static MethodDescriptor getGetEndpointsMethod() {
    MethodDescriptor getGetEndpointsMethod;
    if ((getGetEndpointsMethod = ConfigServiceGrpc.getGetEndpointsMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetEndpointsMethod = ConfigServiceGrpc.getGetEndpointsMethod) == null) {
          MethodDescriptorBuilder builder = MethodDescriptor.newBuilder();
          builder.type = MethodType.UNARY;
          builder.fullMethodName = MethodDescriptor.generateFullMethodName(
              "com.app.config.ConfigService", "getEndpoints");
          builder.sampledToLocalTracing = true;
          builder.requestMarshaller = new ProtoMarshaller(
              EndpointsRequest.getDefaultInstance());
          builder.responseMarshaller = new ProtoMarshaller(
              EndpointsResponse.getDefaultInstance());
          ConfigServiceGrpc.getGetEndpointsMethod = getGetEndpointsMethod = builder.build();
        }
      }
    }
    return getGetEndpointsMethod;
  }

  /**
   * Same double-checked cache as GetConfig, for the getHash call.
   */
  private static volatile MethodDescriptor getGetHashMethod;

  public static MethodDescriptor getGetHashMethod() {
    MethodDescriptor getGetHashMethod;
    if ((getGetHashMethod = ConfigServiceGrpc.getGetHashMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetHashMethod = ConfigServiceGrpc.getGetHashMethod) == null) {
          MethodDescriptorBuilder builder = MethodDescriptor.newBuilder();
          builder.type = MethodType.UNARY;
          builder.fullMethodName = MethodDescriptor.generateFullMethodName(
              "com.app.config.ConfigService", "getHash");
          builder.sampledToLocalTracing = true;
          builder.requestMarshaller = new ProtoMarshaller(
              HashRequest.getDefaultInstance());
          builder.responseMarshaller = new ProtoMarshaller(
              HashResponse.getDefaultInstance());
          ConfigServiceGrpc.getGetHashMethod = getGetHashMethod = builder.build();
        }
      }
    }
    return getGetHashMethod;
  }

  /**
   * Creates a new async stub.
   */
  public static ConfigServiceStub newStub(Channel channel) {
    // The anonymous factory tells the base class how to construct this concrete stub; the cast
    // relies on AbstractAsyncStub.newStub returning the object that the factory built.
    return (ConfigServiceStub) AbstractAsyncStub.newStub(new StubFactory() {
      @Override
      public ConfigServiceStub newStub(Channel channel, CallOptions callOptions) {
        return new ConfigServiceStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new blocking-style stub.
   */
  public static ConfigServiceBlockingStub newBlockingStub(
      Channel channel) {
    // Same factory pattern as newStub, going through AbstractBlockingStub so that calls wait for
    // their response.
    return (ConfigServiceBlockingStub) AbstractBlockingStub.newStub(new StubFactory() {
      @Override
      public ConfigServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
        return new ConfigServiceBlockingStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new future-style stub.
   */
  public static ConfigServiceFutureStub newFutureStub(
      Channel channel) {
    // Same factory pattern, through AbstractFutureStub, so that each call returns a future.
    return (ConfigServiceFutureStub) AbstractFutureStub.newStub(new StubFactory() {
      @Override
      public ConfigServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
        return new ConfigServiceFutureStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new blocking-style stub whose calls throw checked exceptions.
   */
  public static ConfigServiceBlockingV2Stub newBlockingV2Stub(
      Channel channel) {
    // Uses the same AbstractBlockingStub.newStub path as the ordinary blocking stub; only the
    // factory differs, so the result is a ConfigServiceBlockingV2Stub.
    return (ConfigServiceBlockingV2Stub) AbstractBlockingStub.newStub(new StubFactory() {
      @Override
      public ConfigServiceBlockingV2Stub newStub(Channel channel, CallOptions callOptions) {
        return new ConfigServiceBlockingV2Stub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Registers all four calls against serviceImpl, each in the same four steps: fetch its cached
   * descriptor, wrap a MethodHandlers with its id, check that the descriptor belongs to this
   * service, and put it into the handlers map under its full name. A null descriptor throws
   * NullPointerException, a service mismatch throws IllegalArgumentException and a name already
   * present throws IllegalStateException; on any failure the builder is left partly filled and
   * nothing is returned.
   */
  public static final ServiceDefinition bindService(ConfigServiceImplBase serviceImpl) {
    // Fetching the service descriptor first also forces all four method descriptors to be built
    // and cached.
    ServiceDescriptor descriptor = getServiceDescriptor();
    ServiceBuilder builder = new ServiceBuilder(descriptor);

    MethodDescriptor getConfigMethod = getGetConfigMethod();
    Preconditions.checkNotNull(getConfigMethod, "method must not be null");
    // The method reference binds invoke to a fresh MethodHandlers whose id 0 selects getConfig
    // when a request arrives.
    MethodHandler getConfigDefinition = new MethodHandler(getConfigMethod, new MethodHandlers(serviceImpl, METHODID_GET_CONFIG)::invoke);
    // Read once and reused for the three later service checks.
    String serviceName = builder.serviceName;
    boolean getConfigInService = serviceName.equals(getConfigMethod.serviceName);
    String getConfigName = getConfigMethod.fullMethodName;
    Preconditions.checkArgument(getConfigInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getConfigName);
    // The builder's handler map is filled directly and keyed by full method name, so two
    // descriptors with equal names would overwrite each other, which the checkState below rejects.
    HashMap methods = builder.handlers;
    Preconditions.checkState(!methods.containsKey(getConfigName), "Method by same name already registered: %s",
        getConfigName);
    methods.put(getConfigName, getConfigDefinition);

    MethodDescriptor getCategoriesMethod = getGetCategoriesMethod();
    Preconditions.checkNotNull(getCategoriesMethod, "method must not be null");
    // Id 1 routes to getCategories; each id passed here must match its case in
    // MethodHandlers.invoke.
    MethodHandler getCategoriesDefinition = new MethodHandler(getCategoriesMethod, new MethodHandlers(serviceImpl, METHODID_GET_CATEGORIES)::invoke);
    boolean getCategoriesInService = serviceName.equals(getCategoriesMethod.serviceName);
    String getCategoriesName = getCategoriesMethod.fullMethodName;
    Preconditions.checkArgument(getCategoriesInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getCategoriesName);
    Preconditions.checkState(!methods.containsKey(getCategoriesName), "Method by same name already registered: %s",
        getCategoriesName);
    methods.put(getCategoriesName, getCategoriesDefinition);

    MethodDescriptor getEndpointsMethod = getGetEndpointsMethod();
    Preconditions.checkNotNull(getEndpointsMethod, "method must not be null");
    // Id 2 routes to getEndpoints.
    MethodHandler getEndpointsDefinition = new MethodHandler(getEndpointsMethod, new MethodHandlers(serviceImpl, METHODID_GET_ENDPOINTS)::invoke);
    boolean getEndpointsInService = serviceName.equals(getEndpointsMethod.serviceName);
    String getEndpointsName = getEndpointsMethod.fullMethodName;
    Preconditions.checkArgument(getEndpointsInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getEndpointsName);
    Preconditions.checkState(!methods.containsKey(getEndpointsName), "Method by same name already registered: %s",
        getEndpointsName);
    methods.put(getEndpointsName, getEndpointsDefinition);

    MethodDescriptor getHashMethod = getGetHashMethod();
    Preconditions.checkNotNull(getHashMethod, "method must not be null");
    // Id 3 routes to getHash.
    MethodHandler getHashDefinition = new MethodHandler(getHashMethod, new MethodHandlers(serviceImpl, METHODID_GET_HASH)::invoke);
    boolean getHashInService = serviceName.equals(getHashMethod.serviceName);
    String getHashName = getHashMethod.fullMethodName;
    Preconditions.checkArgument(getHashInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getHashName);
    Preconditions.checkState(!methods.containsKey(getHashName), "Method by same name already registered: %s",
        getHashName);
    methods.put(getHashName, getHashDefinition);

    // Build runs only after all four handlers have been registered.
    return builder.build();
  }

  /**
   * Non-blocking client: each call starts at once and delivers its single response or its error to
   * the supplied StreamObserver.
   */
  public static final class ConfigServiceStub extends AbstractAsyncStub {
    private ConfigServiceStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Returns a new stub of this same type over the given channel and options, leaving this
     * instance unchanged.
     */
    @Override
    public ConfigServiceStub build(Channel channel,
        CallOptions callOptions) {
      return new ConfigServiceStub(channel, callOptions);
    }

    public void getConfig(ConfigRequest request,
        StreamObserver responseObserver) {
      // Every invocation makes a new call object from the cached descriptor and this stub's
      // current call options.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request, responseObserver);
    }

    public void getCategories(CategoriesRequest request,
        StreamObserver responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetCategoriesMethod(), getCallOptions()), request, responseObserver);
    }

    public void getEndpoints(EndpointsRequest request,
        StreamObserver responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetEndpointsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getHash(HashRequest request,
        StreamObserver responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetHashMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Each call waits on the calling thread until the single response arrives and returns it cast to
   * the response type.
   */
  public static final class ConfigServiceBlockingStub extends AbstractBlockingStub {
    private ConfigServiceBlockingStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public ConfigServiceBlockingStub build(Channel channel,
        CallOptions callOptions) {
      return new ConfigServiceBlockingStub(channel, callOptions);
    }

    public ConfigResponse getConfig(ConfigRequest request) {
      return (ConfigResponse) ClientCalls.blockingUnaryCall(
          getChannel(), getGetConfigMethod(), getCallOptions(), request);
    }

    public CategoriesResponse getCategories(CategoriesRequest request) {
      return (CategoriesResponse) ClientCalls.blockingUnaryCall(
          getChannel(), getGetCategoriesMethod(), getCallOptions(), request);
    }

    public EndpointsResponse getEndpoints(EndpointsRequest request) {
      return (EndpointsResponse) ClientCalls.blockingUnaryCall(
          getChannel(), getGetEndpointsMethod(), getCallOptions(), request);
    }

    public HashResponse getHash(HashRequest request) {
      return (HashResponse) ClientCalls.blockingUnaryCall(
          getChannel(), getGetHashMethod(), getCallOptions(), request);
    }
  }

  /**
   * Like the blocking stub, but failures surface as the checked StatusException, so callers
   * must handle them.
   */
  public static final class ConfigServiceBlockingV2Stub extends AbstractBlockingStub {
    private ConfigServiceBlockingV2Stub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public ConfigServiceBlockingV2Stub build(Channel channel,
        CallOptions callOptions) {
      return new ConfigServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     * Same channel, descriptor and options as the blocking stub's getConfig; only
     * blockingV2UnaryCall differs, and it declares StatusException.
     */
    public ConfigResponse getConfig(ConfigRequest request) throws StatusException {
      return (ConfigResponse) ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetConfigMethod(), getCallOptions(), request);
    }

    public CategoriesResponse getCategories(CategoriesRequest request) throws StatusException {
      return (CategoriesResponse) ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetCategoriesMethod(), getCallOptions(), request);
    }

    public EndpointsResponse getEndpoints(EndpointsRequest request) throws StatusException {
      return (EndpointsResponse) ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetEndpointsMethod(), getCallOptions(), request);
    }

    public HashResponse getHash(HashRequest request) throws StatusException {
      return (HashResponse) ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetHashMethod(), getCallOptions(), request);
    }
  }

  /**
   * Each call starts at once and returns a Guava ListenableFuture that completes with the response
   * or the failure; the future is a raw type, so callers cast its result.
   */
  public static final class ConfigServiceFutureStub extends AbstractFutureStub {
    private ConfigServiceFutureStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public ConfigServiceFutureStub build(Channel channel,
        CallOptions callOptions) {
      return new ConfigServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture getConfig(
        ConfigRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request);
    }

    public ListenableFuture getCategories(
        CategoriesRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetCategoriesMethod(), getCallOptions()), request);
    }

    public ListenableFuture getEndpoints(
        EndpointsRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetEndpointsMethod(), getCallOptions()), request);
    }

    public ListenableFuture getHash(
        HashRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetHashMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids shared by bindService and MethodHandlers.invoke; each must be unique and match
   * one case in invoke.
   */
  private static final int METHODID_GET_CONFIG = 0;
  private static final int METHODID_GET_CATEGORIES = 1;
  private static final int METHODID_GET_ENDPOINTS = 2;
  private static final int METHODID_GET_HASH = 3;

  /**
   * Adapter that lets one class serve all four calls: bindService creates one per method, and the
   * stored id decides which impl method the shared invoke signature reaches.
   */
  public static final class MethodHandlers {
    private ConfigServiceImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(ConfigServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Casts the untyped request to the message type for this id, so a request of the wrong class
     * fails with ClassCastException before the impl is called.
     */
    public void invoke(Object request, StreamObserver responseObserver) {
      switch (methodId) {
        case METHODID_GET_CONFIG: {
          ConfigRequest configRequest = (ConfigRequest) request;
          serviceImpl.getConfig(configRequest, responseObserver);
          break;
        }
        case METHODID_GET_CATEGORIES: {
          CategoriesRequest categoriesRequest = (CategoriesRequest) request;
          serviceImpl.getCategories(categoriesRequest, responseObserver);
          break;
        }
        case METHODID_GET_ENDPOINTS: {
          EndpointsRequest endpointsRequest = (EndpointsRequest) request;
          serviceImpl.getEndpoints(endpointsRequest, responseObserver);
          break;
        }
        case METHODID_GET_HASH: {
          HashRequest hashRequest = (HashRequest) request;
          serviceImpl.getHash(hashRequest, responseObserver);
          break;
        }
        // Unreachable for the four ids that bindService uses; any other id is a programming error.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Overload for calls with a streaming request side; all four calls are unary, so every id
     * falls to the default and throws.
     */
    public StreamObserver invoke(
        StreamObserver responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Cached service descriptor, published with the same volatile double-checked pattern as the
   * method descriptors.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The getters called inside this block lock the same class monitor again; Java monitors are
      // reentrant, so this nesting cannot deadlock.
      synchronized (ConfigServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          ServiceDescriptorBuilder builder = ServiceDescriptor.newBuilder(SERVICE_NAME);
          // Methods are added in id order, and each getter returns its cached descriptor if it
          // already exists, so the service descriptor and bindService share the same descriptor
          // objects.
          builder.addMethod(getGetConfigMethod());
          builder.addMethod(getGetCategoriesMethod());
          builder.addMethod(getGetEndpointsMethod());
          builder.addMethod(getGetHashMethod());
          serviceDescriptor = result = new ServiceDescriptor(builder);
        }
      }
    }
    return result;
  }
}
