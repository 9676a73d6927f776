package app.actions;

public final class SubstringAppender {

    /**
     * Appends substring between start(included) and end(excluded) to a StringBuilder
     * @param string any string to process
     * @param start start(included) of substring
     * @param end end(excluded) of substring
     * @param builder StringBuilder to append the substring
     * @param separator a string appended after the substring
     */
    public static void appendSubstring(
        String string,
        int start,
        int end,
        StringBuilder builder,
        String separator
    ) {
        // Throws StringIndexOutOfBoundsException unless 0 <= start <= end <= length. The separator
        // is appended even when the substring is empty.
        String substring = string.substring(start, end);
        builder.append(substring);
        builder.append(separator);
    }
}
