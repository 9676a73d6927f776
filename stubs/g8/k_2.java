package g8;

import com.lowagie.text.html.simpleparser.StyleSheet;

/**
 * Stands in for the obfuscated XML worker library's style resolver: turns the provided style sheet
 * into an OpenPDF StyleSheet, each rule as the "style" of its tags (or .classes).
 */
public class k_2 {
    public final d_2 files;

    public k_2(d_2 files) {
        this.files = files;
    }

    public StyleSheet styleSheet() {
        final StyleSheet sheet = new StyleSheet();
        if (files.css == null) return sheet;
        for (final String rule : files.css.file.text.toString().split("}")) {
            final int open = rule.indexOf('{');
            if (open < 0) continue;
            final String style = rule.substring(open + 1).trim();
            for (String selector : rule.substring(0, open).split(",")) {
                selector = selector.trim().toLowerCase();
                if (selector.startsWith(".")) sheet.loadStyle(selector.substring(1), "style", style);
                else sheet.loadTagStyle(selector, "style", style);
            }
        }
        return sheet;
    }
}
