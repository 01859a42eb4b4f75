package unnamed;

import android.content.Context;

import java.util.List;

/** Starts the tunnel for a profile. */
public interface VpnStarter {
    void start(Context context, VpnProfile request, List list);
}
