package text;

/** The stored text of an attribute id: the id in decimal after the prefix ("" + 3 gives "3"). */
public class LabelResolver {

    public static String resolve(String prefix, int id) {
        return prefix + id;
    }
}
