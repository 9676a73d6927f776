package v3;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Stands in for the obfuscated XML worker library's parser: gives the text to its workers n. */
public class b_2 {
    public final List<f8.g_2> n = new ArrayList<>();
    public Charset s;

    public b_2(boolean html, Charset charset) {
        s = charset;
    }

    public void m(Reader reader) throws IOException {
        for (final f8.g_2 worker : n) worker.parse(reader);
    }
}
