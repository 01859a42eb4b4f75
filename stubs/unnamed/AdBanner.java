// Stands in for the ads SDK's banner (not served): its view and the ad it shows.
package unnamed;

import android.view.View;

public final class AdBanner {
    public View view;
    public Object ad;
}
