/*
 * Wraps a StringBuilder that starts with the given text. Each append adds to it and returns the
 * same instance, so calls can be chained before toString.
 */
package text;

/** Builds a string by appending parts: TextBuilder.create("").append(12).append(" 1/4").toString(). */
public class TextBuilder {
    private final StringBuilder builder;

    private TextBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static TextBuilder create(String start) {
        return new TextBuilder(start);
    }

    /**
     * Writes the int in decimal: 12 appends "12".
     */
    public TextBuilder append(int value) {
        builder.append(value);
        return this;
    }

    public TextBuilder append(String value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
