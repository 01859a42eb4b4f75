package unnamed;

import com.google.common.base.Preconditions;

import java.util.HashMap;

/**
 * Client stubs and server binding for the config service. All four methods are unary: one request,
 * one response.
 */
public final class ConfigServiceGrpc {

  /**
   * Holds only static members and nested types, so it is never instantiated.
   */
  private ConfigServiceGrpc() {}

  /**
   * Must equal the service part passed to each generateFullMethodName call below; bindService
   * rejects any method whose service name differs.
   */
  public static final String SERVICE_NAME = "com.app.config.ConfigService";

  /**
   * Built lazily on first use. The field is volatile so a thread that sees it non-null also sees
   * the fully built method.
   */
  private static volatile RpcMethod getGetConfigMethod;

  /**
   * Double-checked locking: the first read skips the lock once the field is set, the second read
   * under the lock stops two threads from both building it. Later calls return the same instance.
   */
  public static RpcMethod getGetConfigMethod() {
    RpcMethod getGetConfigMethod;
    if ((getGetConfigMethod = ConfigServiceGrpc.getGetConfigMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetConfigMethod = ConfigServiceGrpc.getGetConfigMethod) == null) {
          RpcMethodBuilder builder = RpcMethod.newBuilder();
          builder.type = RpcMethodType.UNARY;
          // The method part of the name is matched as written, so its exact spelling and case must
          // match the server's.
          builder.fullMethodName = RpcMethod.generateFullMethodName(
              "com.app.config.ConfigService", "GetConfig");
          builder.sampledToLocalTracing = true;
          builder.requestMarshaller = new ProtoMarshaller(
              ConfigRequest.getDefaultInstance());
          builder.responseMarshaller = new ProtoMarshaller(
              ConfigResponse.getDefaultInstance());
          ConfigServiceGrpc.getGetConfigMethod = getGetConfigMethod = builder.build();
        }
      }
    }
    return getGetConfigMethod;
  }

  private static volatile RpcMethod getGetCategoriesMethod;

  public static RpcMethod getGetCategoriesMethod() {
    RpcMethod getGetCategoriesMethod;
    if ((getGetCategoriesMethod = ConfigServiceGrpc.getGetCategoriesMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetCategoriesMethod = ConfigServiceGrpc.getGetCategoriesMethod) == null) {
          RpcMethodBuilder builder = RpcMethod.newBuilder();
          builder.type = RpcMethodType.UNARY;
          builder.fullMethodName = RpcMethod.generateFullMethodName(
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

  private static volatile RpcMethod getGetEndpointsMethod;

  public static RpcMethod getGetEndpointsMethod() {
    RpcMethod getGetEndpointsMethod;
    if ((getGetEndpointsMethod = ConfigServiceGrpc.getGetEndpointsMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetEndpointsMethod = ConfigServiceGrpc.getGetEndpointsMethod) == null) {
          RpcMethodBuilder builder = RpcMethod.newBuilder();
          builder.type = RpcMethodType.UNARY;
          builder.fullMethodName = RpcMethod.generateFullMethodName(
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

  private static volatile RpcMethod getGetHashMethod;

  public static RpcMethod getGetHashMethod() {
    RpcMethod getGetHashMethod;
    if ((getGetHashMethod = ConfigServiceGrpc.getGetHashMethod) == null) {
      synchronized (ConfigServiceGrpc.class) {
        if ((getGetHashMethod = ConfigServiceGrpc.getGetHashMethod) == null) {
          RpcMethodBuilder builder = RpcMethod.newBuilder();
          builder.type = RpcMethodType.UNARY;
          builder.fullMethodName = RpcMethod.generateFullMethodName(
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
  public static ConfigServiceStub newStub(Channel2 channel) {
    // The factory lets the base class create this stub type; build lets it derive copies with
    // other call options.
    return (ConfigServiceStub) AsyncStubBase.newStub(new StubFactory() {
      @Override
      public ConfigServiceStub newStub(Channel2 channel, RpcCallOptions callOptions) {
        return new ConfigServiceStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new blocking-style stub.
   */
  public static ConfigServiceBlockingStub newBlockingStub(
      Channel2 channel) {
    return (ConfigServiceBlockingStub) BlockingStubBase.newStub(new StubFactory() {
      @Override
      public ConfigServiceBlockingStub newStub(Channel2 channel, RpcCallOptions callOptions) {
        return new ConfigServiceBlockingStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new future-style stub.
   */
  public static ConfigServiceFutureStub newFutureStub(
      Channel2 channel) {
    return (ConfigServiceFutureStub) FutureStubBase.newStub(new StubFactory() {
      @Override
      public ConfigServiceFutureStub newStub(Channel2 channel, RpcCallOptions callOptions) {
        return new ConfigServiceFutureStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new blocking-style stub whose calls throw checked exceptions.
   */
  public static ConfigServiceBlockingV2Stub newBlockingV2Stub(
      Channel2 channel) {
    return (ConfigServiceBlockingV2Stub) BlockingStubBase.newStub(new StubFactory() {
      @Override
      public ConfigServiceBlockingV2Stub newStub(Channel2 channel, RpcCallOptions callOptions) {
        return new ConfigServiceBlockingV2Stub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Registers the four methods under their full names, in id order. Each is checked to be
   * non-null, to belong to this service and not to be registered already; any failed check throws
   * and nothing is returned.
   */
  public static final ServiceDefinition bindService(ConfigServiceImplBase serviceImpl) {
    RpcServiceDescriptor descriptor = getServiceDescriptor();
    ServiceDefinitionBuilder builder = new ServiceDefinitionBuilder(descriptor);

    RpcMethod getConfigMethod = getGetConfigMethod();
    Preconditions.checkNotNull(getConfigMethod, "method must not be null");
    MethodDefinition getConfigDefinition = new MethodDefinition(getConfigMethod, new MethodHandlers(serviceImpl, METHODID_GET_CONFIG));
    // Comes from the descriptor, so it equals SERVICE_NAME.
    String serviceName = (String) builder.serviceName;
    boolean getConfigInService = serviceName.equals(getConfigMethod.serviceName);
    String getConfigName = getConfigMethod.fullName;
    Preconditions.checkArgument(getConfigInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getConfigName);
    HashMap methods = (HashMap) builder.methods;
    // Full names are unique keys; a second method with the same name throws here instead of
    // replacing the first.
    Preconditions.checkState(!methods.containsKey(getConfigName), "Method by same name already registered: %s",
        getConfigName);
    methods.put(getConfigName, getConfigDefinition);

    RpcMethod getCategoriesMethod = getGetCategoriesMethod();
    Preconditions.checkNotNull(getCategoriesMethod, "method must not be null");
    MethodDefinition getCategoriesDefinition = new MethodDefinition(getCategoriesMethod, new MethodHandlers(serviceImpl, METHODID_GET_CATEGORIES));
    boolean getCategoriesInService = serviceName.equals(getCategoriesMethod.serviceName);
    String getCategoriesName = getCategoriesMethod.fullName;
    Preconditions.checkArgument(getCategoriesInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getCategoriesName);
    Preconditions.checkState(!methods.containsKey(getCategoriesName), "Method by same name already registered: %s",
        getCategoriesName);
    methods.put(getCategoriesName, getCategoriesDefinition);

    RpcMethod getEndpointsMethod = getGetEndpointsMethod();
    Preconditions.checkNotNull(getEndpointsMethod, "method must not be null");
    MethodDefinition getEndpointsDefinition = new MethodDefinition(getEndpointsMethod, new MethodHandlers(serviceImpl, METHODID_GET_ENDPOINTS));
    boolean getEndpointsInService = serviceName.equals(getEndpointsMethod.serviceName);
    String getEndpointsName = getEndpointsMethod.fullName;
    Preconditions.checkArgument(getEndpointsInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getEndpointsName);
    Preconditions.checkState(!methods.containsKey(getEndpointsName), "Method by same name already registered: %s",
        getEndpointsName);
    methods.put(getEndpointsName, getEndpointsDefinition);

    RpcMethod getHashMethod = getGetHashMethod();
    Preconditions.checkNotNull(getHashMethod, "method must not be null");
    MethodDefinition getHashDefinition = new MethodDefinition(getHashMethod, new MethodHandlers(serviceImpl, METHODID_GET_HASH));
    boolean getHashInService = serviceName.equals(getHashMethod.serviceName);
    String getHashName = getHashMethod.fullName;
    Preconditions.checkArgument(getHashInService,
        "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
        serviceName, getHashName);
    Preconditions.checkState(!methods.containsKey(getHashName), "Method by same name already registered: %s",
        getHashName);
    methods.put(getHashName, getHashDefinition);

    return builder.build();
  }

  /**
   * Calls return at once; the result or error is delivered to the given observer.
   */
  public static final class ConfigServiceStub extends AsyncStubBase {
    private ConfigServiceStub(Channel2 channel,
        RpcCallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public ConfigServiceStub build(Channel2 channel,
        RpcCallOptions callOptions) {
      return new ConfigServiceStub(channel, callOptions);
    }

    /**
     * Each call opens a new call on the channel with this stub's current options.
     */
    public void getConfig(ConfigRequest request,
        ResponseObserver responseObserver) {
      RpcCalls.asyncUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request, responseObserver);
    }

    public void getCategories(CategoriesRequest request,
        ResponseObserver responseObserver) {
      RpcCalls.asyncUnaryCall(
          getChannel().newCall(getGetCategoriesMethod(), getCallOptions()), request, responseObserver);
    }

    public void getEndpoints(EndpointsRequest request,
        ResponseObserver responseObserver) {
      RpcCalls.asyncUnaryCall(
          getChannel().newCall(getGetEndpointsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getHash(HashRequest request,
        ResponseObserver responseObserver) {
      RpcCalls.asyncUnaryCall(
          getChannel().newCall(getGetHashMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Each call blocks the calling thread until the response arrives.
   */
  public static final class ConfigServiceBlockingStub extends BlockingStubBase {
    private ConfigServiceBlockingStub(Channel2 channel,
        RpcCallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public ConfigServiceBlockingStub build(Channel2 channel,
        RpcCallOptions callOptions) {
      return new ConfigServiceBlockingStub(channel, callOptions);
    }

    public ConfigResponse getConfig(ConfigRequest request) {
      return (ConfigResponse) RpcCalls.blockingUnaryCall(
          getChannel(), getGetConfigMethod(), getCallOptions(), request);
    }

    public CategoriesResponse getCategories(CategoriesRequest request) {
      return (CategoriesResponse) RpcCalls.blockingUnaryCall(
          getChannel(), getGetCategoriesMethod(), getCallOptions(), request);
    }

    public EndpointsResponse getEndpoints(EndpointsRequest request) {
      return (EndpointsResponse) RpcCalls.blockingUnaryCall(
          getChannel(), getGetEndpointsMethod(), getCallOptions(), request);
    }

    public HashResponse getHash(HashRequest request) {
      return (HashResponse) RpcCalls.blockingUnaryCall(
          getChannel(), getGetHashMethod(), getCallOptions(), request);
    }
  }

  /**
   * Like the blocking stub, but failures surface as the checked RpcStatusException, so callers
   * must handle them.
   */
  public static final class ConfigServiceBlockingV2Stub extends BlockingStubBase {
    private ConfigServiceBlockingV2Stub(Channel2 channel,
        RpcCallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public ConfigServiceBlockingV2Stub build(Channel2 channel,
        RpcCallOptions callOptions) {
      return new ConfigServiceBlockingV2Stub(channel, callOptions);
    }

    public ConfigResponse getConfig(ConfigRequest request) throws RpcStatusException {
      return (ConfigResponse) RpcCalls.blockingV2UnaryCall(
          getChannel(), getGetConfigMethod(), getCallOptions(), request);
    }

    public CategoriesResponse getCategories(CategoriesRequest request) throws RpcStatusException {
      return (CategoriesResponse) RpcCalls.blockingV2UnaryCall(
          getChannel(), getGetCategoriesMethod(), getCallOptions(), request);
    }

    public EndpointsResponse getEndpoints(EndpointsRequest request) throws RpcStatusException {
      return (EndpointsResponse) RpcCalls.blockingV2UnaryCall(
          getChannel(), getGetEndpointsMethod(), getCallOptions(), request);
    }

    public HashResponse getHash(HashRequest request) throws RpcStatusException {
      return (HashResponse) RpcCalls.blockingV2UnaryCall(
          getChannel(), getGetHashMethod(), getCallOptions(), request);
    }
  }

  /**
   * Each call returns at once with a future that completes with the response.
   */
  public static final class ConfigServiceFutureStub extends FutureStubBase {
    private ConfigServiceFutureStub(Channel2 channel,
        RpcCallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    public ConfigServiceFutureStub build(Channel2 channel,
        RpcCallOptions callOptions) {
      return new ConfigServiceFutureStub(channel, callOptions);
    }

    public CallFuture getConfig(
        ConfigRequest request) {
      return RpcCalls.futureUnaryCall(
          getChannel().newCall(getGetConfigMethod(), getCallOptions()), request);
    }

    public CallFuture getCategories(
        CategoriesRequest request) {
      return RpcCalls.futureUnaryCall(
          getChannel().newCall(getGetCategoriesMethod(), getCallOptions()), request);
    }

    public CallFuture getEndpoints(
        EndpointsRequest request) {
      return RpcCalls.futureUnaryCall(
          getChannel().newCall(getGetEndpointsMethod(), getCallOptions()), request);
    }

    public CallFuture getHash(
        HashRequest request) {
      return RpcCalls.futureUnaryCall(
          getChannel().newCall(getGetHashMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids select the branch in MethodHandlers.invoke; each must stay distinct and match its
   * case there.
   */
  private static final int METHODID_GET_CONFIG = 0;
  private static final int METHODID_GET_CATEGORIES = 1;
  private static final int METHODID_GET_ENDPOINTS = 2;
  private static final int METHODID_GET_HASH = 3;

  public static final class MethodHandlers {
    private ConfigServiceImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(ConfigServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    public void invoke(Object request, ResponseObserver responseObserver) {
      // The request is cast to the method's request type first, so a mismatched request fails with
      // ClassCastException.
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
        default:
          // Only the four ids above are valid.
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point. All four methods are unary, so there is no case and any call throws.
     */
    public ResponseObserver invoke(
        ResponseObserver responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  private static volatile RpcServiceDescriptor serviceDescriptor;

  /**
   * Built once with the same double-checked locking as the method getters. Those getters take the
   * same class lock again inside this block; Java monitors are reentrant, so this does not
   * deadlock.
   */
  public static RpcServiceDescriptor getServiceDescriptor() {
    RpcServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (ConfigServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Methods are added in id order. Each getter returns its shared instance, so the
          // descriptor and the stubs use the same method objects.
          RpcServiceDescriptorBuilder builder = RpcServiceDescriptor.newBuilder(SERVICE_NAME);
          builder.addMethod(getGetConfigMethod());
          builder.addMethod(getGetCategoriesMethod());
          builder.addMethod(getGetEndpointsMethod());
          builder.addMethod(getGetHashMethod());
          serviceDescriptor = result = new RpcServiceDescriptor(builder);
        }
      }
    }
    return result;
  }
}
