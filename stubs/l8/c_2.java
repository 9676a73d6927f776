package l8;

import com.lowagie.text.Chunk;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the obfuscated XML worker library's style appliers, by element class. */
public class c_2 {
    public final Map<Class<?>, Object> a = new HashMap<>();

    public c_2() {
        a.put(Chunk.class, new h8.a_2());
    }
}
