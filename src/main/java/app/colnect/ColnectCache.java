package app.colnect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.actions.CachedList;
import app.items.StampItem;
import app.model.Attribute;

/**
 * The mappings of the online catalogue's attribute values (Colnect label to our attribute id) and
 * the label and colour look-ups over the attribute lists.
 */
public class ColnectCache {

    public static Map<String, Integer> borderMap = new HashMap<>();
    public static Map<String, Integer> printTypeMap = new HashMap<>();
    public static Map<String, Integer> postalServiceMap = new HashMap<>();

    /** The name of attribute code in a list, "" when the list lacks it. */
    public static String lookupName(int code, List<Attribute> list) {
        if (list != null)
            for (Attribute a : list)
                if (a.id == code) return a.name;
        return "";
    }

    /** The colours (of the colour list) of comma-separated colour attribute ids. */
    public static int[] getColors(String ids) {
        if (ids == null || ids.trim().isEmpty()) return new int[0];
        String[] parts = ids.split(",");
        int[] colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) colors[i] = colorOf(parts[i].trim());
        return colors;
    }

    public static int[] convertColors(List<StampItem> items) {
        int[] colors = new int[items.size()];
        for (int i = 0; i < colors.length; i++) colors[i] = colorOf(items.get(i).id);
        return colors;
    }

    private static int colorOf(String id) {
        if (CachedList.colourList != null)
            for (Attribute a : CachedList.colourList)
                if (String.valueOf(a.id).equals(id))
                    try {
                        return Integer.parseInt(a.value);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
        return 0;
    }
}
