package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.actions.CountryLookup;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.search.SearchCriteria;
import app.stamps.StampsApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraDialogFiltroTest {

    private Context context;
    private Nation nation;

    @Before
    public void openCollection() {
        context = RuntimeEnvironment.getApplication();
        nation = ScreenTestSupport.openCollection(context);
    }

    private MascheraDialogFiltro open() {
        Intent intent = new Intent(context, MascheraDialogFiltro.class).putExtra("forWanted", false);
        return Robolectric.buildActivity(MascheraDialogFiltro.class, intent).setup().get();
    }

    private static void selectValue(MascheraDialogFiltro filter, String year) {
        for (int i = 0; i < filter.yearSpinner.getCount(); i++) {
            if (year.equals(String.valueOf(filter.yearSpinner.getItemAtPosition(i)))) {
                filter.yearSpinner.setSelection(i);
            }
        }
    }

    @Test
    public void yearAndWeightFilterFindsTheMatchingStamps() {
        Coin match = ScreenTestSupport.storeStamp(nation, "1d", 1950, 3);
        ScreenTestSupport.storeStamp(nation, "2d", 1940, 3);
        ScreenTestSupport.storeStamp(nation, "3d", 1960, 1);
        MascheraDialogFiltro filter = open();
        // ">=" 1950 and ">" 2 mm
        filter.yearOperatorSpinner.setSelection(3);
        selectValue(filter, "1950");
        filter.weightOperator.setSelection(1);
        filter.weightField.setText("2");
        filter.findViewById(it.dv.pocket.engine.R.id.btnOK).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        SearchCriteria q = shadowOf(filter).getResultIntent().getParcelableExtra("criterioRicerca");
        List<Coin> found = CountryLookup.findItems(AppContext.data.nations, q, null);
        assertEquals(Collections.singletonList(match), found);
    }

    @Test
    public void savedSearchLoadsBack() {
        MascheraDialogFiltro filter = open();
        filter.weightOperator.setSelection(2);
        filter.weightField.setText("4");
        filter.kmField.setText("SG 1");
        filter.findViewById(it.dv.pocket.engine.R.id.btnSalva).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("small");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.settle();

        MascheraDialogFiltro again = open();
        assertEquals("small", again.searchSpinner.getItemAtPosition(1).toString());
        again.searchSpinner.setSelection(1);
        again.onItemSelected(again.searchSpinner, null, 1, 1);
        assertEquals(2, again.weightOperator.getSelectedItemPosition());
        assertEquals("4.0", again.weightField.getText().toString());
        assertEquals("SG 1", again.kmField.getText().toString());

        // Deleted, it is gone; the cleared form is no search at all.
        again.findViewById(it.dv.pocket.engine.R.id.btnElimina).performClick();
        again.findViewById(it.dv.pocket.engine.R.id.btnClear).performClick();
        again.findViewById(it.dv.pocket.engine.R.id.btnOK).performClick();
        assertNull(shadowOf(again).getResultIntent().getParcelableExtra("criterioRicerca"));
        assertEquals(1, open().searchSpinner.getCount());
    }
}
