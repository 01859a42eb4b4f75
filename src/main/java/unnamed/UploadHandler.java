package unnamed;

import android.net.Uri;

// Receives the file picked for upload, or null when none was picked.
public interface UploadHandler {
    void onUpload(Uri uri);
}
