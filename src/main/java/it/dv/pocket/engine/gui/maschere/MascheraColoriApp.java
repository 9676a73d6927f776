package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.actions.ActionClickListener;
import app.actions.DialogClickListener;
import app.actions.CollectionSettings;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/**
 * Custom colour palettes, one row per palette of the "palettes" extra ('|' separated). A row's
 * delete button asks for confirmation; on close the remaining palettes are returned when one
 * was deleted or added. Choosing a palette, or the default colours, returns them as "currColors".
 */
public class MascheraColoriApp extends BaseActivity {
    public TableRow colorRow;
    public boolean dirty;
    private TableLayout table;
    private final Intent result = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        table = new TableLayout(this);
        String palettes = getIntent().getStringExtra("palettes");
        if (palettes != null && palettes.length() > 0) {
            for (String palette : palettes.split("\\|")) {
                addRow(palette);
            }
        }
        // The default colours, and the current colours kept as a new palette.
        Button defaults = new Button(this);
        defaults.setText(R.string.reset);
        defaults.setOnClickListener(v -> choose(CollectionSettings.defaultColors()));
        Button keep = new Button(this);
        keep.setText(R.string.add);
        keep.setOnClickListener(v -> {
            StringBuilder palette = new StringBuilder();
            for (int color : getIntent().getIntArrayExtra("currColors")) {
                palette.append(palette.length() > 0 ? "," : "").append(color);
            }
            addRow(palette.toString());
            dirty = true;
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(defaults);
        content.addView(keep);
        content.addView(table);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    /** Closes with these 12 colours (a palette, in the order of "currColors") as the ones chosen. */
    private void choose(int[] colors) {
        result.putExtra("currColors", colors);
        setResult(RESULT_OK, result);
        finish();
    }

    private void addRow(String palette) {
        final TableRow row = new TableRow(this);
        TextView text = new TextView(this);
        text.setText(palette);
        // A palette is 12 colours joined by ','; a click chooses it.
        text.setOnClickListener(v -> {
            String[] parts = palette.split(",");
            int[] colors = new int[parts.length];
            for (int i = 0; i < parts.length; i++) colors[i] = Integer.parseInt(parts[i].trim());
            choose(colors);
        });
        row.addView(text);
        Button delete = new Button(this);
        delete.setText(R.string.remove);
        delete.setOnClickListener(v -> {
            colorRow = row;
            new AlertDialog.Builder(this).setMessage(R.string.remove).setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogClickListener(this))
                    .setNegativeButton(R.string.no, new ActionClickListener(this)).show();
        });
        row.addView(delete);
        table.addView(row);
    }

    @Override
    public void finish() {
        if (dirty) {
            StringBuilder palettes = new StringBuilder();
            for (int i = 0; i < table.getChildCount(); i++) {
                if (i > 0) palettes.append('|');
                palettes.append(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText());
            }
            setResult(RESULT_OK, result.putExtra("palettes", palettes.toString()));
        }
        super.finish();
    }
}
