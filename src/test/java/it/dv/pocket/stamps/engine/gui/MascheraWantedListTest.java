/*
 * Robolectric tests for the wanted-list screen: adding and editing through the detail screen,
 * removing and clearing, CSV import, and the slideshow. Four helpers drive the screen. press
 * clicks a bar button by its label. detail fills the detail activity the list started and hands
 * its result back. cell reads a table cell. menu fires an entry of a row's quick-action menu.
 * Robolectric does not deliver activity results by itself, so detail passes each result to the
 * list with receiveResult and then calls settle.
 */
package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.ScreenSupport;
import it.dv.pocket.stamps.engine.R;

import app.actions.AppUtils;
import app.actions.WantedListCsv;
import app.model.CardItem;
import app.model.Coin2;
import app.stamps.StampsApp;
import app.storage.AppData;
import app.ui.tasks.WantedListTimerTask;
import me.piruin.quickaction.ActionItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraWantedListTest {

    private Context context;
    private MascheraWantedList list;

    @Before
    public void openList() {
        context = RuntimeEnvironment.getApplication();
        ScreenTestSupport.openCollection(context);
        // The list is built only after the collection is open, so it reads the collection prepared
        // by openCollection.
        list = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
    }

    private void press(int text) {
        // The button bar is the first child of the table's parent. Buttons are matched by their
        // label text, not by position, and every button whose label matches is clicked.
        ViewGroup bar = (ViewGroup) ((ViewGroup) list.table.getParent()).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((Button) bar.getChildAt(i)).getText().toString().equals(list.getString(text))) bar.getChildAt(i).performClick();
        }
        ScreenTestSupport.settle();
    }

    /** Fills the detail the list started (value, year), presses OK and hands its result to the list. */
    private void detail(String value, String year, int type) {
        // Takes the most recent activity the list started for a result, which is the detail opened
        // by the last add or edit.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class, started.intent).setup().get();
        screen.valueEdit.setText(value);
        screen.yearEdit.setText(year);
        // A type of 0 skips the type picker, so the detail keeps whatever type it already had.
        if (type > 0) ScreenTestSupport.pick(screen, R.id.btnTipologia, type);
        screen.findViewById(it.dv.pocket.engine.R.id.btnWLOk).performClick();
        ScreenTestSupport.settle();
        // Hands the detail's result code and intent to the list, as the platform would when the
        // detail finishes.
        shadowOf(list).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ScreenTestSupport.settle();
    }

    private String cell(int row, int column) {
        return ((TextView) list.table.getAdapter().getView(row, column, null, list.table)).getText().toString();
    }

    private void menu(int row, int item) {
        // Builds the quick-action menu for the row's item and calls its click listener with an
        // ActionItem of the given id, as if that entry were tapped. In these tests id 1 opens the
        // row's detail, 5 starts the slideshow and 6 asks to remove the row.
        WantedListCsv.createQuickActionMenu(list, MascheraWantedList.items.get(row), null, list.launcher)
                .onActionItemClickListener.onItemClick(new ActionItem(item, "", -1));
        ScreenTestSupport.settle();
    }

    @Test
    public void addedAndEditedWantedStampsShowInTheList() {
        press(it.dv.pocket.engine.R.string.add);
        // The first stamp gets type 2; the second gets no type.
        detail("1d", "1900", 2);
        press(it.dv.pocket.engine.R.string.add);
        detail("2d", "1910", 0);
        // Editing row 0 turns 1d/1900 into 3d/1920. No type is picked, so the stored type 2 has to
        // survive the edit.
        menu(0, 1);
        detail("3d", "1920", 0);

        // Column 1 of the wanted table is the value.
        assertEquals(2, list.table.getAdapter().getRowCount());
        assertEquals("3d", cell(0, 1));
        assertEquals("2d", cell(1, 1));
        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(2, stored.wantedList.size());
        assertEquals(2, stored.wantedList.get(0).tipologiaIndex);
        assertEquals(1920, stored.wantedList.get(0).year);
    }

    /** Wanted list, Add: a stamp put in a set then cancelled leaves the set as it was; the next one saved is in none. */
    @Test
    public void aSetChosenForACancelledStampIsNotTheNextOnes() throws Exception {
        // Replaces the list built in openList with one opened through ScreenSupport using the
        // intent that fromDesktopMenu(0, 6) builds.
        list = ScreenSupport.open(MascheraWantedList.class, ScreenSupport.fromDesktopMenu(0, 6));
        press(it.dv.pocket.engine.R.string.add);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class, started.intent).setup().get();
        // chosenSet puts the unsaved new stamp (id 0) into a new set.
        CardItem set = ScreenTestSupport.chosenSet(screen, screen.setButton);
        // Cancel is pressed and its result handed back, so the list sees the add abandoned before
        // the next add starts.
        screen.findViewById(it.dv.pocket.engine.R.id.btnWLAnnulla).performClick();
        shadowOf(list).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        press(it.dv.pocket.engine.R.string.add);
        detail("2c", "1900", 0);

        assertTrue(set.coinIds.isEmpty());
    }

    @Test
    public void removedAndClearedStampsAreGone() {
        for (String value : new String[]{"1d", "2d", "3d"}) {
            press(it.dv.pocket.engine.R.string.add);
            detail(value, "1900", 0);
        }
        // Removing row 1 (2d) needs the positive button of the confirmation dialog; afterwards 3d
        // moves up to row 1.
        menu(1, 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.settle();
        assertEquals(2, MascheraWantedList.items.size());
        assertEquals("3d", cell(1, 1));
        assertEquals(2, ScreenTestSupport.freshLoad(context).wantedList.size());

        // This label comes from the stamps app's R, unlike the other buttons, which use the
        // engine's R.
        press(it.dv.pocket.stamps.engine.R.string.clear_wanted_list);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.settle();
        assertEquals(0, list.table.getAdapter().getRowCount());
        assertTrue(ScreenTestSupport.freshLoad(context).wantedList.isEmpty());
    }

    /** Three rows are added; a row of an unknown nation is left out and reported. */
    @Test
    public void csvRowsAreImportedAndCounted() throws Exception {
        // The file is written into AppUtils.appDir, where importFile reads it by name. The header
        // line is followed by four rows: GB with extra fields, GB, XX and lowercase gb. Three rows
        // are expected, so the extra fields and the lowercase code still import while XX is left
        // out.
        try (FileWriter out = new FileWriter(new File(AppUtils.appDir, "wanted.csv"))) {
            out.write("nation;value;year\nGB;1d;1900;0;1;2;3\nGB;2d;1901\nXX;9d;1902\ngb;3d;1903\n");
        }
        list.importFile(null, "wanted.csv");
        ScreenTestSupport.settle();

        assertEquals(3, MascheraWantedList.items.size());
        assertEquals(3, ScreenTestSupport.freshLoad(context).wantedList.size());
        ViewGroup content = list.findViewById(android.R.id.content);
        // The last child of the content view is the message bar, whose text must equal the
        // formatted completion message.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertEquals(AppUtils.formatMessage(list, list.getString(it.dv.pocket.engine.R.string.import_wanted_list_completed, "3", "0")),
                ((TextView) bar).getText().toString());
    }

    /** The slideshow opened from a wanted stamp's menu moves on to the next stamp. */
    @Test
    public void slideshowAdvances() {
        for (String value : new String[]{"1d", "2d"}) {
            press(it.dv.pocket.engine.R.string.add);
            detail(value, "1900", 0);
        }
        // Clears the activities the adds started, so getNextStartedActivity returns the slideshow
        // intent.
        shadowOf(list).clearNextStartedActivities();
        menu(0, 5);
        ActivityController<MascheraWantedListSlideShow> controller = Robolectric.buildActivity(
                MascheraWantedListSlideShow.class, shadowOf(list).getNextStartedActivity()).setup();
        MascheraWantedListSlideShow show = controller.get();
        ScreenTestSupport.settle();
        // Runs one timer tick by hand instead of waiting on a timer, which should move the
        // slideshow from index 0 to 1.
        new WantedListTimerTask(show).run();
        ScreenTestSupport.settle();

        assertEquals(1, show.index);
        assertEquals(1, show.gallery.getSelectedItemPosition());
        // Ends the slideshow activity's lifecycle after the checks.
        controller.destroy();
    }
}
