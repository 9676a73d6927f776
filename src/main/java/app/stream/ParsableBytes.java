package app.stream;

import java.util.Arrays;

/**
 * A byte array holding valid bytes up to its limit.
 */
public final class ParsableBytes {
    public byte[] data;
    private int limit;

    public ParsableBytes(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Empties the buffer down to the given limit. */
    public void reset(int limit) {
        this.limit = limit;
    }

    public int limit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Grows the array, keeping its contents, so that it holds at least capacity bytes. */
    public void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            data = Arrays.copyOf(data, Math.max(capacity, data.length * 2));
        }
    }
}
