package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.positions.PositionEntry;

/** A book (volume) where items are placed: its number, label, look and pages. */
public class PositionFormatter implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id, number, kind, color, type, mode;
    public String label = "", name = "", title = "", options = "";
    public List<Page> pages = new ArrayList<>();
    /** The pages again, under the name the page move (ActionClickListener kind 6) uses: one list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<PositionEntry> items = (List) pages;

    /** One page of a book. */
    public static class Page extends PositionEntry {
        private static final long serialVersionUID = 1L;
        public String label = "";
    }

    public PositionFormatter() {
    }

    public PositionFormatter(int number, String label, int kind, int color, String options) {
        this.number = number;
        // One name for the book: the settings' label is the name the cover (title) and messages show.
        this.label = this.name = this.title = label;
        this.kind = kind;
        this.color = color;
        this.options = options;
    }

    public static String defaultOptions() {
        return "";
    }

    /** A place as text: the book (or position type) and its three coordinates, e.g. "2 - 3.1.4". */
    public static String format(int type, int first, int second, int third) {
        return type + " - " + first + "." + second + "." + third;
    }

    @Override
    public String toString() {
        return label;
    }
}
