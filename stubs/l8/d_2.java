package l8;

import java.util.Map;

/** Stands in for the obfuscated XML worker library's registration of a tag's processor. */
public class d_2 {
    public static void a(e_2 factory, String processor, Map<String, String> processors, String tag) {
        processors.put(tag, processor);
    }
}
