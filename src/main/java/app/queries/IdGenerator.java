package app.queries;

import java.util.UUID;

public final class IdGenerator {

    /** A new unique id. */
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
