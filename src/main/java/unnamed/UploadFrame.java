package unnamed;

/** One upload chunk and its sequence number. */
public final class UploadFrame {
    public final long sequence;
    public final byte[] data;

    public UploadFrame(long sequence, byte[] data) {
        this.sequence = sequence;
        this.data = data;
    }
}
