/*
 * Holds shared, static lookup data for stamp attributes: the attribute lists, the preselected
 * defaults and the online catalogue credentials. It also provides the text formats that store
 * them. serialize and parseMap convert a name-to-number map to and from "key~value|key~value"
 * text. parseRows builds Attribute lists from "id:label=value" rows, marking the chosen ids.
 * readDefaults derives the default fields from the ticked entries of the lists, so the lists must
 * be filled before it runs. Subclasses supply the lookups, and save queues an attribute for the
 * background executor.
 */
package app.actions;

import app.dispatch.DispatchRunnable;
import app.model.Attribute;
import app.result.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CachedList {
    /** The print type, watermark and colours preselected for a new stamp (see readDefaults). */
    public static int defaultPrintType, defaultWatermark;
    /** The online catalogue's account and key (settings COLN_ACCOUNT and COLN_KEY). */
    public static String colnectKey = "", colnectAccount = "";
    /**
     * Ids of every ticked colour in colourList, in list order; readDefaults replaces it, and it is
     * empty when none are ticked.
     */
    public static int[] defaultColours;
    /**
     * readDefaults reads the ticked entries from these lists and treats a null list as having
     * nothing ticked.
     */
    public static List<Attribute> borderList, typologyList, printTypeList, watermarkList, colourList;
    /** Typology and border preselected for a new stamp or wanted item; the online catalogue's user name. */
    public static int defaultTipologia, defaultBordo;
    public static String userName = "";

    /**
     * Writes each entry as key~value, joined by '|' in the map's key order, and drops the final
     * separator: a map {a=1, b=2} may give "a~1|b~2". A null or empty map gives an empty string.
     */
    public static String serialize(Map<String, Integer> parametri) {
        if (parametri != null && !parametri.isEmpty()) {
            final StringBuilder text = new StringBuilder();
            for (String key : parametri.keySet()) {
                text.append(key).append('~')
                        .append(parametri.get(key)).append('|');
            }
            if (text.length() > 0) return text.substring(0, text.length() - 1);
        }
        return "";
    }

    /**
     * Reverses serialize. A null input gives an empty map, and entries without '~' are skipped. A
     * repeated key keeps its last value. If a value is not a decimal integer, parsing stops, the
     * error is logged, and the entries read before it are returned.
     */
    public static Map<String, Integer> parseMap(String params) {
        final Map<String, Integer> result = new HashMap<>();
        if (params == null) return result;
        try {
            final String[] entries = params.split("\\|");

            for (final String entry : entries) {
                final int cut = entry.indexOf('~');
                if (cut > -1) result.put(entry.substring(0, cut), Integer.parseInt(entry.substring(cut + 1), 10));
            }
        } catch (Throwable t) {
            AppUtils.logError("ICustomAdapter.parseColnect - Error", t);
        }
        return result;
    }

    // Each row has the form "id:label=value", rows separated by '|'
    public static List<Attribute> parseRows(String strLista, int category, int[] scelti) {
        // "3:Red=FF0000" gives id 3, label "Red" and value "FF0000". "5:Blue" gives label "Blue"
        // and an empty value.
        final List<Attribute> result = new ArrayList<>();
        try {
            final String[] rows = strLista.split("\\|");
            // A row that fails to parse, for example one with no ':' or a non-numeric id, ends the
            // loop. The error is logged and the rows already built are returned; a null input
            // returns an empty list.
            for (final String row : rows) {
                final int colon = row.indexOf(':');
                final int equalSign = row.indexOf('=');
                final String label = row.substring(colon + 1, equalSign == -1 ? row.length() : equalSign);
                final String value = equalSign == -1 ? "" : row.substring(equalSign + 1);
                final int id = Integer.parseInt(row.substring(0, colon));
                final Attribute attribute = new Attribute(label, value, category, id);
                // An attribute is marked selected when its id appears in scelti; a null array
                // marks none.
                if (scelti != null) {
                    for (int chosen : scelti) {
                        if (attribute.id == chosen) {
                            attribute.selected = true;
                            break;
                        }
                    }
                }
                result.add(attribute);
            }
        } catch (Throwable t) {
            AppUtils.logError("CustomAdapter.parseRiga - Error", t);
        }
        return result;
    }

    /**
     * The defaults of a new stamp, as the attribute dialog's Default column ticks them: the ticked
     * border, watermark, typology and print type (0 when none) and the ticked colours.
     */
    public static void readDefaults() {
        defaultBordo = ticked(borderList);
        defaultWatermark = ticked(watermarkList);
        defaultTipologia = ticked(typologyList);
        defaultPrintType = ticked(printTypeList);
        List<Integer> colours = new ArrayList<>();
        if (colourList != null)
            for (Attribute a : colourList)
                if (a.checked) colours.add(a.id);
        defaultColours = new int[colours.size()];
        for (int i = 0; i < defaultColours.length; i++) defaultColours[i] = colours.get(i);
    }

    /**
     * Returns the id of the first checked attribute, so if several are ticked only the earliest
     * counts.
     */
    private static int ticked(List<Attribute> list) {
        if (list != null)
            for (Attribute a : list)
                if (a.checked) return a.id;
        return 0;
    }

    public void save(Attribute a) {
        // The attribute is saved by a DispatchRunnable on the shared executor, so the call returns
        // before the save is done.
        AppContext.executors.executor.execute(new DispatchRunnable(a));
    }

    public abstract String getValue(int category, int id);

    public abstract Attribute find(int whichList, String value);

    public abstract List<Attribute> getAll();

    public abstract List<Attribute> getByPage(int page);

    public abstract void refresh();
}
