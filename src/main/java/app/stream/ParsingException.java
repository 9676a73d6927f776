package app.stream;

/**
 * Thrown when input does not have the format its reader expects.
 */
public class ParsingException extends Exception {

    public ParsingException(String message) {
        super(message);
    }
}
