package unnamed;

import java.util.ArrayDeque;

/** Upload frames waiting for a sender, oldest first. */
public final class FrameQueue extends ArrayDeque<Object> {
}
