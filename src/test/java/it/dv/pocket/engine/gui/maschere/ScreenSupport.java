package it.dv.pocket.engine.gui.maschere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.database.DatabaseManager;
import app.result.AppContext;
import app.storage.DataStore;
import it.dv.pocket.engine.R;
import it.dv.pocket.stamps.engine.gui.MascheraDialogFiltro;

/** A new collection for each test; screens opened and tapped as a user does. */
public final class ScreenSupport {

    static void newCollection() throws Exception {
        DataStore.instance = null;
        DatabaseManager.instance = null;
        AppContext.data.load(RuntimeEnvironment.getApplication());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ConfigTestSupport.drain();
        return activity;
    }

    static void click(Activity screen, int text) {
        find(screen.getWindow().getDecorView(), screen.getString(text)).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The date selection the host just opened: the date set, OK, its answer handed back to the host. */
    static void pickDate(Activity host, int year, int month, int day) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        MascheraDialogData dialog = open(MascheraDialogData.class, request.intent);
        dialog.picker.updateDate(year, month, day);
        click(dialog, R.string.ok);
        shadowOf(host).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Taps the desktop's menu, then the rows given (from 0) of each menu shown; the screen that opens. */
    public static Intent fromDesktopMenu(int... rows) throws Exception {
        Activity desktop = open(MascheraDesktop.class, null);
        click(desktop, R.string.menu);
        for (int row : rows)
            ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                    .getChildAt(row).performClick();
        return shadowOf(desktop).getNextStartedActivity();
    }

    /** The filter's countries (request 113): those named ticked in the chooser, its answer to the filter. */
    static void chooseCountries(MascheraDialogFiltro filter, String... names) throws Exception {
        filter.nationButton.performClick();
        Intent request = shadowOf(filter).getNextStartedActivityForResult().intent;
        MascheraDialogNazioni chooser = open(MascheraDialogNazioni.class, request);
        ViewGroup boxes = (ViewGroup) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < boxes.getChildCount(); i++)
            if (Arrays.asList(names).contains(((TextView) boxes.getChildAt(i)).getText().toString())) boxes.getChildAt(i).performClick();
        click(chooser, R.string.ok);
        shadowOf(filter).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ConfigTestSupport.drain();
    }

    /** The filter the screen has just asked for (for a result): stamps of that year and later, OK, its answer to the screen. */
    static void filterFromYear(Activity screen, String year) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraDialogFiltro filter = open(MascheraDialogFiltro.class, request);
        filter.yearOperatorSpinner.setSelection(3);
        for (int i = 0; i < filter.yearSpinner.getCount(); i++)
            if (year.equals(String.valueOf(filter.yearSpinner.getItemAtPosition(i)))) filter.yearSpinner.setSelection(i);
        filter.findViewById(R.id.btnOK).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ConfigTestSupport.drain();
    }
}
