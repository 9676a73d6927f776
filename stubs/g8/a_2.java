package g8;

/** Stands in for the obfuscated XML worker library's wrapper of a style sheet. */
public class a_2 {
    public final b_2 file;

    public a_2(b_2 file, boolean isDefault) {
        this.file = file;
    }
}
