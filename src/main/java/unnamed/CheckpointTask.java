package unnamed;

import android.util.Log;

/** Tells the server that every sequence up to sequence was read (kind 0 the final one on close). */
public final class CheckpointTask implements Runnable {
    public final BhttpDownloadStream stream;
    public final long sequence;
    public final int kind;

    public CheckpointTask(BhttpDownloadStream stream, long sequence, int kind) {
        this.stream = stream;
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            stream.source.fetchSequence((byte) 4, sequence, sequence);
        } catch (Exception e) {
            Log.d("BHTTP", (kind == 0 ? "Final checkpoint " : "Checkpoint ") + sequence + " failed: " + e.getMessage());
        }
    }
}
