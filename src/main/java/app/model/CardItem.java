package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import geo.Country;

/** A set (card) of a nation: the items and kept places it holds, its picture. */
public class CardItem implements Serializable, Comparable<CardItem> {
    private static final long serialVersionUID = 1L;

    public long id;
    public String code = "", name = "", note = "", nation;
    public int type, status, quantity;
    public double value;
    public byte[] imageBytes;
    public Set<Long> coinIds = new LinkedHashSet<>(), positionIds = new LinkedHashSet<>();
    public List<Country> countries = new ArrayList<>();

    /** Whether the card is of the type given as text ("1" sets, "2" groups). */
    public boolean matches(String setCode) {
        return String.valueOf(type).equals(setCode);
    }

    public String toLabel() {
        return code;
    }

    /** The filter list with the entries of this type replaced by codes (entries are "type:code"). */
    public static ArrayList<String> applyFilter(List<String> filters, int type, List<String> codes) {
        ArrayList<String> result = new ArrayList<>();
        if (filters != null)
            for (String f : filters)
                if (!f.startsWith(type + ":")) result.add(f);
        if (codes != null)
            for (String c : codes) result.add(type + ":" + c);
        return result;
    }

    /** The codes of the entries of this type in a filter list. */
    public static ArrayList<String> select(List<String> filters, int type) {
        ArrayList<String> result = new ArrayList<>();
        if (filters != null)
            for (String f : filters)
                if (f.startsWith(type + ":")) result.add(f.substring(f.indexOf(':') + 1));
        return result;
    }

    @Override
    public int compareTo(CardItem o) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }

    @Override
    public String toString() {
        return name;
    }
}
