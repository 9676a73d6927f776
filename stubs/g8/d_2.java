package g8;

/** Stands in for the obfuscated XML worker library's provider of the style sheet (may be null). */
public class d_2 {
    public final a_2 css;

    public d_2(a_2 css) {
        this.css = css;
    }
}
