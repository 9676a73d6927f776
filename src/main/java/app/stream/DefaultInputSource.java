/*
 * Buffers the bytes that peekFully reads ahead in peeked, so that a later readFully or skipFully
 * takes them first and only then reads the stream. peekedLength counts the buffered bytes and
 * peekPosition marks how far peeking has got into them. Each read shifts what is left down to
 * index 0 and sets peekPosition back to 0.
 */
package app.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * InputSource over an InputStream. Bytes taken from the stream while peeking are kept until they
 * are read or skipped.
 */
public final class DefaultInputSource implements InputSource {
    private final InputStream stream;
    private byte[] peeked = new byte[0];
    private int peekedLength;
    private int peekPosition;

    public DefaultInputSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
        // end is counted from the read position. For example, peekPosition 4 and length 23 need 27
        // buffered bytes.
        int end = peekPosition + length;
        if (end > peeked.length) {
            // Grows to at least double the size, so repeated peeks do not copy on every call.
            // Buffered bytes are kept.
            peeked = Arrays.copyOf(peeked, Math.max(end, peeked.length * 2));
        }
        while (peekedLength < end) {
            int count = read(peeked, peekedLength, end - peekedLength);
            if (count < 0) {
                // Bytes read before the input ended stay buffered, and peekPosition is not
                // advanced.
                return endOfInput(allowEndOfInput);
            }
            peekedLength += count;
        }
        System.arraycopy(peeked, peekPosition, target, offset, length);
        peekPosition = end;
        return true;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = 0;
    }

    @Override
    public boolean skipFully(int length, boolean allowEndOfInput) throws EOFException {
        // Skipping reads into a throwaway array of length bytes, so buffered bytes are used up
        // first.
        return readFully(new byte[length], 0, length, allowEndOfInput);
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
        // For example, with 10 bytes peeked and length 4, it copies 4, shifts the other 6 to index
        // 0 and leaves peekedLength at 6.
        int done = Math.min(length, peekedLength);
        System.arraycopy(peeked, 0, target, offset, done);
        System.arraycopy(peeked, done, peeked, 0, peekedLength - done);
        peekedLength -= done;
        peekPosition = 0;
        while (done < length) {
            int count = read(target, offset + done, length - done);
            if (count < 0) {
                return endOfInput(allowEndOfInput);
            }
            done += count;
        }
        return true;
    }

    private int read(byte[] target, int offset, int length) {
        try {
            return stream.read(target, offset, length);
        } catch (IOException e) {
            // Stream failures are rethrown unchecked, so EOFException is the only checked
            // exception the methods declare.
            throw new UncheckedIOException(e);
        }
    }

    private static boolean endOfInput(boolean allowEndOfInput) throws EOFException {
        if (allowEndOfInput) {
            return false;
        }
        throw new EOFException();
    }
}
