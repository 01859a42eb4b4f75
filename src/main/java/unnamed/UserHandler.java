package unnamed;

/** A cancel handler supplied by user code. */
public interface UserHandler {}
