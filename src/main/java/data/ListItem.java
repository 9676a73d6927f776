package data;

/** A row of a list: its text and the ids it stands for. Rows sort by text. */
public class ListItem implements Comparable<ListItem> {
    public final String text;
    public final int id;
    public final int secondaryId;

    public ListItem(String text, int id, double value, int secondaryId, int kind, int iconRes, double amount, String note) {
        this.text = text;
        this.id = id;
        this.secondaryId = secondaryId;
    }

    @Override
    public int compareTo(ListItem other) {
        return text.compareTo(other.text);
    }
}
