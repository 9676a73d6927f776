package presenters;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.actions.AppUtils;
import app.database.DatabaseManager;
import app.entities.DatabaseInfo;
import app.result.AppContext;
import collection.CollectionInfo;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;

import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * The collections part of the settings screen: one row per collection (each its own database)
 * with rename, and for the ones not in use, open and delete.
 */
public class ConfigPresenter {
    public final MascheraConfig screen;
    /** The name field the messages of this part point at (ScreenActionRunnable kind 19). */
    public TextView view;

    public ConfigPresenter(MascheraConfig screen) {
        this.screen = screen;
    }

    /** Lists the collections again. */
    public void load() {
        ViewGroup panel = (ViewGroup) screen.findViewById(R.id.layConfCollezioni);
        panel.removeAllViews();
        TableLayout table = new TableLayout(screen);
        panel.addView(table);
        AppContext.databases = DatabaseManager.instance.database().list();
        for (DatabaseInfo info : AppContext.databases) {
            TableRow row = screen.newTableRow();
            TextView name = screen.createCell(info.name, Gravity.START, false);
            name.setTag(R.id.idSezioneCinese1, new CollectionInfo(info));
            if (info.active == 1) {
                name.setTypeface(null, Typeface.BOLD);
            }
            row.addView(name);
            row.addView(button(R.string.config_rename_collection, "RENAME_COLLECTION"));
            if (info.active != 1) {
                row.addView(button(R.string.config_open_collection, "CHANGE_COLLECTION"));
                row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, screen, "DELETE_COLLECTION", R.string.remove));
            }
            table.addView(row, AppUtils.rowLayoutParams);
        }
    }

    private View button(int text, String tag) {
        MyTextButton button = new MyTextButton(screen);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(screen);
        return button;
    }
}
