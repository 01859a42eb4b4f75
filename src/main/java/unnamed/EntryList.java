package unnamed;

import java.util.List;

/** The entries of an enum as a list. */
public interface EntryList extends List<Object> {}
