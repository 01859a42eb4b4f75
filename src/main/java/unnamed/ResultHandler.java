package unnamed;

import android.net.Uri;

// Receives the document a launcher returned, or null when cancelled.
public interface ResultHandler {
    void onResult(Uri uri);
}
