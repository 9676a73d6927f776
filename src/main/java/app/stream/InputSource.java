package app.stream;

import java.io.EOFException;

/**
 * Sequential input that can also be looked ahead into. Peeked bytes are not consumed: the next
 * read or skip starts where the last one ended. With allowEndOfInput set, running out of input
 * gives false instead of an EOFException.
 */
public interface InputSource {

    /** Copies the next length bytes from the peek position on and advances the peek position. */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException;

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();

    /** Consumes length bytes; the peek position goes back to the new read position. */
    boolean skipFully(int length, boolean allowEndOfInput) throws EOFException;

    /** Consumes length bytes into target; the peek position goes back to the new read position. */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException;
}
