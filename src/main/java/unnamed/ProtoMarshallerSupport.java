package unnamed;

/** Shared state of the message marshallers. */
public final class ProtoMarshallerSupport {
    public static final ProtoRegistry registry = new ProtoRegistry();
}
