package unnamed;

import java.util.List;

public final class ListHashing {
    /** The list's element-wise hash. */
    public static int hashOf(List<?> list) {
        return list.hashCode();
    }
}
