package unnamed;

import android.content.Context;

/** Gives the log level and flags for a tag. */
public interface LevelProvider {
    int getLevel(Context context, String tag);

    int getFlags(Context context, String tag, boolean forPackage);
}
