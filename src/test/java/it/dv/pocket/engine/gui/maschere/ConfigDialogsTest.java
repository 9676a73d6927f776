/*
 * Round-trip tests for three settings screens. A change is made through the listener the UI would
 * call, Save is clicked, drain waits for the background executor and the main looper, and a second
 * instance of the screen must show the stored value. One test instead cancels after a change and
 * checks that nothing is stored. openCollection loads the collection afresh before each test.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.CatalogSource;
import app.actions.CollectionSettings;
import app.model.Attribute;
import app.result.AppContext;
import app.stream.AttributeStore;
import app.ui.tasks.ColorPickerListener;
import app.ui.tasks.FieldDropListener;
import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigDialogsTest {
    private Context context;

    @Before
    public void openCollection() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConfigTestSupport.openCollection(context);
    }

    @Test
    public void chartColourIsStoredAndShownAgain() throws Exception {
        MascheraDialogConfigGraph graph = Robolectric.buildActivity(MascheraDialogConfigGraph.class).setup().get();
        // Calls the colour picker's callback for the btnColCr button directly, as choosing opaque
        // green in ARGB would.
        new ColorPickerListener(graph, R.id.btnColCr).onColorSelected(0xFF00FF00);
        graph.saveButton.performClick();
        drain();

        assertTrue(graph.isFinishing());
        // The stored values keep this colour at index 1.
        assertEquals(0xFF00FF00, CollectionSettings.getValues()[1]);
        // A new instance of the screen reads the stored colour back into crColor.
        assertEquals(0xFF00FF00, Robolectric.buildActivity(MascheraDialogConfigGraph.class).setup().get().crColor);
    }

    @Test
    public void cancelAfterAChangeAsksAndKeepsTheStoredChart() throws Exception {
        int stored = CollectionSettings.getValues()[1];
        MascheraDialogConfigGraph graph = Robolectric.buildActivity(MascheraDialogConfigGraph.class).setup().get();
        // Any value other than the stored one counts as a change.
        new ColorPickerListener(graph, R.id.btnColCr).onColorSelected(stored + 1);
        graph.findViewById(R.id.btnCancel).performClick();

        // Cancel with an unsaved change asks first: a dialog is up, the screen stays open and the
        // stored value is untouched.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(graph.isFinishing());
        assertEquals(stored, CollectionSettings.getValues()[1]);
    }

    @Test
    public void colnectMappingIsStoredAndShownAgain() throws Exception {
        AppContext.colnectAvailable = true;
        // The attribute is stored and the data reloaded so the screen's attribute lists include
        // it.
        AttributeStore.save(new Attribute("Poste", "", 4, 7));
        AppContext.data.reload(context);
        CatalogSource.postalServiceValues.add("Royal Mail");
        MascheraDialogConfigColnect colnect = Robolectric.buildActivity(MascheraDialogConfigColnect.class).setup().get();
        colnect.findViewById(R.id.btnAdd).performClick();
        // A new row starts on the first attribute (a built-in one): the stored "Poste" is picked.
        Spinner pocket = (Spinner) ((TableRow) colnect.tableLayout.getChildAt(1)).getChildAt(0);
        pocket.setSelection(colnect.attributeLists.get(0).size() - 1);
        colnect.saveButton.performClick();
        drain();
        assertTrue(colnect.isFinishing());

        // With the in-memory values cleared and the settings reloaded, the second screen can only
        // take its row from storage.
        CatalogSource.postalServiceValues.clear();
        CollectionSettings.reload(context);
        MascheraDialogConfigColnect again = Robolectric.buildActivity(MascheraDialogConfigColnect.class).setup().get();
        TableRow row = (TableRow) again.tableLayout.getChildAt(1);
        assertEquals("Royal Mail", ((Spinner) row.getChildAt(1)).getSelectedItem());
        assertEquals(7, ((Attribute) ((Spinner) row.getChildAt(0)).getSelectedItem()).id);
    }

    @Test
    public void reorderedFieldListIsStoredAndShownAgain() throws Exception {
        MascheraDialogConfigPage page = Robolectric.buildActivity(MascheraDialogConfigPage.class).setup().get();
        String first = page.frontRemoveAdapter.getItem(0);
        String second = page.frontRemoveAdapter.getItem(1);
        // Dropping item 0 at position 1 swaps the first two fields of the front list.
        new FieldDropListener(page, true, false, 0).drop(0, 1);
        page.btnSave.performClick();
        drain();
        assertTrue(page.isFinishing());

        MascheraDialogConfigPage again = Robolectric.buildActivity(MascheraDialogConfigPage.class).setup().get();
        assertEquals(second, again.frontRemoveAdapter.getItem(0));
        assertEquals(first, again.frontRemoveAdapter.getItem(1));
    }
}
