package app.stream;

import java.util.ArrayList;
import java.util.List;

public final class StreamHelper {

    /** The items, in their order, as a new list. */
    public static <T> List<T> collect(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items)
            list.add(item);
        return list;
    }
}
