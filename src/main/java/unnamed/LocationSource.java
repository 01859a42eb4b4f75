package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known location from any provider, or null (none known or no permission). */
public final class LocationSource {
    public final Context context;

    public LocationSource(Context context) {
        this.context = context;
    }

    public Location lastLocation() {
        LocationManager manager = context.getSystemService(LocationManager.class);
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        } catch (SecurityException e) {
            // No location permission
        }
        return null;
    }
}
