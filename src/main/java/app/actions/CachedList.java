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
    public static int[] defaultColours;
    public static List<Attribute> borderList, typologyList, printTypeList, watermarkList, colourList;
    /** Typology and border preselected for a new stamp or wanted item; the online catalogue's user name. */
    public static int defaultTipologia, defaultBordo;
    public static String userName = "";

    /**
     * Example: {a=1, b=2} becomes "a~1|b~2", in map iteration order. A null or empty map gives "".
     */
    public static String serialize(Map<String, Integer> parametri) {
        if (parametri != null && !parametri.isEmpty()) {
            final StringBuilder pp = new StringBuilder();
            for (String key : parametri.keySet()) {
                pp.append(key).append('~')
                        .append(parametri.get(key)).append('|');
            }
            if (pp.length() > 0) return pp.substring(0, pp.length() - 1);
        }
        return "";
    }

    /**
     * Inverse of serialize. Entries without '~' are skipped. A value that is not an integer stops
     * parsing, and the entries read before it are kept.
     */
    public static Map<String, Integer> parseMap(String params) {
        final Map<String, Integer> result = new HashMap<>();
        if (params == null) return result;
        try {
            final String[] s = params.split("\\|");

            for (final String r : s) {
                final int p = r.indexOf('~');
                if (p > -1) result.put(r.substring(0, p), Integer.parseInt(r.substring(p + 1), 10));
            }
        } catch (Throwable t) {
            AppUtils.logError("ICustomAdapter.parseColnect - Error", t);
        }
        return result;
    }

    // Each row has the form "id:label=value", rows separated by '|'
    public static List<Attribute> parseRows(String strLista, int category, int[] scelti) {
        final List<Attribute> result = new ArrayList<>();
        try {
            final String[] s = strLista.split("\\|");
            for (final String r : s) {
                final int poi = r.indexOf(':');
                final int mid = r.indexOf('=');
                final String label = r.substring(poi + 1, mid == -1 ? r.length() : mid);
                final String value = mid == -1 ? "" : r.substring(mid + 1);
                final int id = Integer.parseInt(r.substring(0, poi));
                final Attribute a = new Attribute(label, value, category, id);
                if (scelti != null) {
                    for (int sc : scelti) {
                        if (a.id == sc) {
                            a.selected = true;
                            break;
                        }
                    }
                }
                result.add(a);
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

    private static int ticked(List<Attribute> list) {
        if (list != null)
            for (Attribute a : list)
                if (a.checked) return a.id;
        return 0;
    }

    public void save(Attribute a) {
        AppContext.executors.executor.execute(new DispatchRunnable(a));
    }

    public abstract String getValue(int category, int id);

    public abstract Attribute find(int whichList, String value);

    public abstract List<Attribute> getAll();

    public abstract List<Attribute> getByPage(int page);

    public abstract void refresh();
}
