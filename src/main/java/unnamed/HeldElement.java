package unnamed;

/** An element a ResourceHolder keeps. */
public interface HeldElement {}
