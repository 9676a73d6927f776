package app.stream;

import java.io.EOFException;

/**
 * Header of one Ogg page: the capture pattern "OggS", version 0, header type flags (1 = the page
 * continues a packet), granule position, serial number, page sequence number, CRC, the number of
 * segments and the segment table of lacing values.
 */
public final class PageHeader {
    /** Size of the header before its segment table. */
    private static final int BASE_SIZE = 27;

    public int flags;
    public int pageSegmentCount;
    public final int[] segmentTable = new int[255];
    /** BASE_SIZE plus one byte per segment. */
    public int headerSize;
    private final byte[] scratch = new byte[255];

    /**
     * Skips input up to the next capture pattern, which must start within limit bytes (-1 for no
     * limit). Returns false if the input ends or the limit is passed first.
     */
    public boolean skipToNextPage(InputSource input, long limit) throws EOFException {
        for (long skipped = 0; limit < 0 || skipped <= limit; skipped++) {
            input.resetPeekPosition();
            if (!input.peekFully(scratch, 0, 4, true)) {
                return false;
            }
            if (isCapturePattern()) {
                input.resetPeekPosition();
                return true;
            }
            if (!input.skipFully(1, true)) {
                return false;
            }
        }
        return false;
    }

    /**
     * Peeks the header at the read position and fills the fields. When it is truncated or not an
     * Ogg page header, returns false if quiet, else throws.
     */
    public boolean populate(InputSource input, boolean quiet) throws EOFException, ParsingException {
        input.resetPeekPosition();
        if (!input.peekFully(scratch, 0, BASE_SIZE, true)) {
            return fail(quiet, null);
        }
        if (!isCapturePattern()) {
            return fail(quiet, "Ogg capture pattern not found");
        }
        if (scratch[4] != 0) {
            return fail(quiet, "Unsupported Ogg version " + scratch[4]);
        }
        flags = scratch[5] & 0xff;
        // Bytes 6-13 are the granule position, 14-17 the serial number, 18-21 the page sequence
        // number and 22-25 the CRC; packets are rebuilt without them.
        pageSegmentCount = scratch[26] & 0xff;
        headerSize = BASE_SIZE + pageSegmentCount;
        if (!input.peekFully(scratch, 0, pageSegmentCount, true)) {
            return fail(quiet, null);
        }
        for (int i = 0; i < pageSegmentCount; i++) {
            segmentTable[i] = scratch[i] & 0xff;
        }
        return true;
    }

    private boolean isCapturePattern() {
        return scratch[0] == 'O' && scratch[1] == 'g' && scratch[2] == 'g' && scratch[3] == 'S';
    }

    /** A null message means the input ended. */
    private static boolean fail(boolean quiet, String message) throws EOFException, ParsingException {
        if (quiet) {
            return false;
        }
        if (message == null) {
            throw new EOFException();
        }
        throw new ParsingException(message);
    }
}
