package unnamed;

import java.util.LinkedHashSet;

/** A set of held elements. */
public final class ElementSet extends LinkedHashSet<HeldElement> {}
