// Stands in for the ads SDK's banner (not served): its view and the ad it shows.
package unnamed;

import android.view.View;

public final class AdBanner {
    public final View view;
    public final Object ad;

    public AdBanner(View view, Object ad) {
        this.view = view;
        this.ad = ad;
    }
}
