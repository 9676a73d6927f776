package app.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of the help export. number is unique per chapter (titles repeat) and keys its page
 * template and its "LK" anchor.
 */
public class HelpChapter {
    private static int lastNumber = 0;

    public final int number;
    public int iconRes;
    public final int titleRes;
    public final int textRes;
    public final List<HelpChapter> children = new ArrayList<>();

    public HelpChapter(int titleRes, int textRes) {
        this.number = ++lastNumber;
        this.titleRes = titleRes;
        this.textRes = textRes;
    }
}
