package text;

public final class NumberUtils {

    /** The digits of a number as typed, without separators or spaces ("1.000.000" gives "1000000"). */
    public static String clean(String text) {
        return text.replaceAll("[^0-9-]", "");
    }
}
