package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

/** Small list operations. */
public final class ListHelpers {
    public static Object first(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    // Adds every element of source to the end of target.
    public static void appendTo(Collection source, Collection target) {
        target.addAll(source);
    }
}
