// Stands in for the ads SDK's overlay (not served): it shows no ad, so its banner stays null.
package unnamed;

import android.view.View;

public final class AdOverlay {
    public final View rootView;
    public AdBanner banner;

    public AdOverlay(View rootView) {
        this.rootView = rootView;
    }
}
