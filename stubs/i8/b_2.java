package i8;

/** Stands in for the obfuscated XML worker library's style sheet reading state: collects the text. */
public class b_2 {
    private final g8.b_2 file;

    public b_2(g8.b_2 file) {
        this.file = file;
    }

    public void a(char c) {
        file.text.append(c);
    }
}
