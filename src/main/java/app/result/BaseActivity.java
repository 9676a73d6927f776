package app.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.actions.Action;
import app.actions.AppUtils;
import app.dispatch.ResultDispatcher;
import app.stream.ActivityLauncher;
import callback.ActivityResultListener;
import it.dv.pocket.engine.R;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;
import results.ScreenHandle;

/**
 * The base of every screen: layout setup, the quick-action menus, table rows, the unsaved-changes
 * hooks and results of screens started for a result (registerForResult).
 */
public class BaseActivity extends FragmentActivity {

    /** Request codes of the handles made by registerForResult start here. */
    private static final int FIRST_HANDLE_CODE = 0x7000;

    /** The screen opened for each screen title of the menus (title string resource to screen). */
    public static final Map<Integer, Class<?>> screens = new HashMap<>();
    /** The tools listed by the utilities menu, as their title string resources. */
    public static int[] utilityTitles = new int[0];

    private static final int[] CONSULTATION_TITLES = { R.string.add, R.string.mnu_page, R.string.mnu_grid,
            R.string.mnu_table, R.string.slideshow, R.string.stats_view_title, R.string.wantedlist_view_title };
    private static final int[] GAME_TITLES = { R.string.identify_game_title, R.string.compare_game_title,
            R.string.memory_game_title, R.string.fifteen_game_title, R.string.mine_game_title, R.string.identify_flag_game };

    /** A task started for this screen, e.g. by AppContext.config.createUpdateTask. */
    public static class TaskHolder {
        public Object task;
    }

    public final TaskHolder taskHolder = new TaskHolder();
    public int helpRes;
    /** The request the screen last started another screen for; results are matched against it. */
    public int requestCode;

    private final List<ScreenHandle<?>> handles = new ArrayList<>();

    // ---- layout ----

    /** Creates the screen with its layout; helpRes is the help text of the screen. */
    public void initLayout(Bundle savedInstanceState, int helpRes, int layoutRes, boolean fullScreen) {
        super.onCreate(savedInstanceState);
        this.helpRes = helpRes;
        setContentView(layoutRes);
        // Dialog-style screens stay open when touched outside, so no edit is lost by accident.
        if (!fullScreen) {
            setFinishOnTouchOutside(false);
        }
    }

    // ---- menus ----

    /** Opens the screen that the menus name by this title. */
    public void setTitleRes(int titleRes) {
        Class<?> screen = titleRes == R.string.add ? AppContext.insertMask : screens.get(titleRes);
        if (screen != null) {
            ActivityLauncher.start(screen, null, this);
        }
    }

    /** A menu of screen titles (item ids count from 1). */
    private QuickAction newMenu(int[] titles) {
        QuickAction menu = new QuickAction(this);
        for (int i = 0; i < titles.length; i++) {
            menu.addActionItem(new ActionItem(i + 1, getString(titles[i]), -1));
        }
        return menu;
    }

    public void openConsultationMenu(View anchor) {
        QuickAction menu = newMenu(CONSULTATION_TITLES);
        menu.onActionItemClickListener = new ResultDispatcher(this);
        menu.show(anchor);
    }

    public void openGamesMenu(View anchor) {
        QuickAction menu = newMenu(GAME_TITLES);
        menu.onActionItemClickListener = new ActivityResultHandler(this);
        menu.show(anchor);
    }

    public void openUtilitiesMenu(View anchor) {
        QuickAction menu = newMenu(utilityTitles);
        menu.onActionItemClickListener = new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item) {
                setTitleRes(utilityTitles[item.actionId - 1]);
            }
        };
        menu.show(anchor);
    }

    // ---- tables ----

    public TableRow newTableRow() {
        TableRow row = new TableRow(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    /**
     * A header row with one cell per label. The cell of selectedColumn (-1 for none) is shown
     * selected; with a listener, cells are clickable and tagged "HEADER".
     */
    public View createHeaderRow(String[] labels, int selectedColumn, View.OnClickListener listener) {
        TableRow row = newTableRow();
        for (int i = 0; i < labels.length; i++) {
            TextView cell = new TextView(this);
            cell.setText(labels[i]);
            cell.setPadding(AppUtils.cellPadding, AppUtils.cellPadding, AppUtils.cellPadding, AppUtils.cellPadding);
            boolean selected = i == selectedColumn;
            cell.setBackgroundColor(selected ? AppUtils.selectedColor : AppUtils.headerColor);
            cell.setTextColor(selected ? AppUtils.selectedTextColor : AppUtils.headerTextColor);
            if (listener != null) {
                cell.setTag("HEADER");
                cell.setOnClickListener(listener);
            }
            row.addView(cell);
        }
        return row;
    }

    // ---- unsaved changes: the three names of each hook ask the same thing ----

    public boolean isModified() {
        return false;
    }

    public boolean isSaveEnabled() {
        return isModified();
    }

    public boolean hasChanges() {
        return isSaveEnabled();
    }

    public void setModified(boolean modified) {
    }

    public void updateSaveState(boolean modified) {
        setModified(modified);
    }

    public void updateSaveButtons(boolean modified) {
        updateSaveState(modified);
    }

    /** Reloads what the screen shows; screens override it. */
    public void refreshContent() {
    }

    /** Called when the task in taskHolder has ended; screens override it. */
    public void runPendingAction() {
    }

    /** Back asks before unsaved changes are dropped. */
    @Override
    public void onBackPressed() {
        new Action(this) {
            @Override
            public void onConfirm() {
                finish();
            }
        }.execute(hasChanges());
    }

    // ---- results of started screens ----

    /**
     * Registers a callback for the results of screens started through the returned handle. The
     * callback gets a callback.ActivityResult with the result code and the data. The contract is
     * that of starting an activity for a result and is not used further.
     */
    public ScreenHandle<Intent> registerForResult(Object contract, ActivityResultListener callback) {
        ScreenHandle<Intent> handle = new ScreenHandle<>(this, FIRST_HANDLE_CODE + handles.size(), callback);
        handles.add(handle);
        return handle;
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        int index = code - FIRST_HANDLE_CODE;
        if (index >= 0 && index < handles.size()) {
            handles.get(index).callback.onActivityResult(new callback.ActivityResult(resultCode, data));
        } else {
            super.onActivityResult(code, resultCode, data);
        }
    }
}
