package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Thrown where a closed set of cases had no match. */
public final class WhenFailures {
    public static void noBranch() {
        throw new NoWhenBranchMatchedException();
    }
}
