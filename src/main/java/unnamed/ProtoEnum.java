package unnamed;

/** An enum with a wire number. */
public interface ProtoEnum {
    int number();
}
