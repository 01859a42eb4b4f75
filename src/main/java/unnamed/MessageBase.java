package unnamed;

/** A message; copy() gives an independent mutable copy. */
public abstract class MessageBase {
    public abstract MessageBase copy();
}
