// Stands in for androidx ContextCompat.checkSelfPermission (not served).
package unnamed;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
    // 0 when the permission is granted, -1 otherwise.
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
