package formats;

import java.util.List;

import app.model.Attribute;

public final class ItemFormatter {

    /** The name of the attribute with this id in the list, "" when the list lacks it. */
    public static String formatItems(int id, List<Attribute> items) {
        if (items != null)
            for (Attribute item : items)
                if (item.id == id)
                    return item.name;
        return "";
    }
}
