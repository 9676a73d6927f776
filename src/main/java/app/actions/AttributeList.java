package app.actions;

import java.util.ArrayList;
import java.util.List;

import app.model.Attribute;
import app.storage.DataStore;

/**
 * The attribute lists of the collection, read from the store: category 1 borders (borderList),
 * 2 watermarks (watermarkList), 3 print types (printTypeList), 4 typologies (typologyList), 5 colours
 * (colourList).
 */
public class AttributeList extends CachedList {

    public static List<Attribute> listOf(int category) {
        switch (category) {
            case 1:
                return borderList;
            case 2:
                return watermarkList;
            case 3:
                return printTypeList;
            case 4:
                return typologyList;
            case 5:
                return colourList;
            default:
                return null;
        }
    }

    public static void setList(int category, List<Attribute> list) {
        switch (category) {
            case 1:
                borderList = list;
                break;
            case 2:
                watermarkList = list;
                break;
            case 3:
                printTypeList = list;
                break;
            case 4:
                typologyList = list;
                break;
            case 5:
                colourList = list;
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
