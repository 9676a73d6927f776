package g8;

/** Stands in for the obfuscated XML worker library's style sheet: its text as read. */
public class b_2 {
    public final StringBuilder text = new StringBuilder();
}
