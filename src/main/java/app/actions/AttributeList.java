package app.actions;

import java.util.ArrayList;
import java.util.List;

import app.model.Attribute;
import app.storage.DataStore;

/**
 * The attribute lists of the collection, read from the store: category 1 borders (syncedItems),
 * 2 watermarks (failedItems), 3 print types (draftItems), 4 typologies (pendingItems), 5 colours
 * (archivedItems).
 */
public class AttributeList extends CachedList {

    public static List<Attribute> listOf(int category) {
        switch (category) {
            case 1:
                return syncedItems;
            case 2:
                return failedItems;
            case 3:
                return draftItems;
            case 4:
                return pendingItems;
            case 5:
                return archivedItems;
            default:
                return null;
        }
    }

    public static void setList(int category, List<Attribute> list) {
        switch (category) {
            case 1:
                syncedItems = list;
                break;
            case 2:
                failedItems = list;
                break;
            case 3:
                draftItems = list;
                break;
            case 4:
                pendingItems = list;
                break;
            case 5:
                archivedItems = list;
                break;
        }
    }

    /** The name of attribute id in a category, "" when there is none. */
    @Override
    public String getValue(int category, int id) {
        List<Attribute> list = listOf(category);
        if (list != null)
            for (Attribute a : list)
                if (a.id == id) return a.name;
        return "";
    }

    /** The attribute of a list with this name, null when there is none. */
    @Override
    public Attribute find(int whichList, String value) {
        List<Attribute> list = listOf(whichList);
        if (list != null)
            for (Attribute a : list)
                if (a.name != null && a.name.equalsIgnoreCase(value)) return a;
        return null;
    }

    @Override
    public List<Attribute> getAll() {
        List<Attribute> all = new ArrayList<>();
        for (int category = 1; category <= 5; category++)
            if (listOf(category) != null) all.addAll(listOf(category));
        return all;
    }

    @Override
    public List<Attribute> getByPage(int page) {
        return listOf(page);
    }

    /** Reads the lists again from the collection in use; lists it has none of are kept. */
    @Override
    public void refresh() {
        List<Attribute> stored = DataStore.instance.settingDao().getLoadedConfig();
        if (stored == null) return;
        for (int category = 1; category <= 5; category++) setList(category, new ArrayList<>());
        for (Attribute a : stored)
            if (listOf(a.category) != null) listOf(a.category).add(a);
        readDefaults();
    }
}
