package l8;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the obfuscated XML worker library's tag processor factory: tag to processor. */
public class e_2 {
    public final Map<String, String> a = new HashMap<>();
}
