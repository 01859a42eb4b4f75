package unnamed;

/** Download responses split as frameCount frames of frameSize bytes. */
public final class FrameSplit {
    public final int frameSize;
    public final int frameCount;

    public FrameSplit(int frameSize, int frameCount) {
        this.frameSize = frameSize;
        this.frameCount = frameCount;
    }
}
