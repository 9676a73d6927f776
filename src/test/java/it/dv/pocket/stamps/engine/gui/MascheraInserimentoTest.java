package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import it.dv.pocket.stamps.engine.R;

import app.actions.GraphConfig;
import app.model.Coin;
import app.model.Nation;
import app.stamps.StampsApp;
import app.storage.AppData;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraInserimentoTest {

    private Context context;
    private Nation nation;

    @Before
    public void openCollection() {
        context = RuntimeEnvironment.getApplication();
        nation = ScreenTestSupport.openCollection(context);
    }

    @Test
    public void newStampIsSavedAndReadBackWithItsFields() {
        GraphConfig.set("UNITAMISURA", "1");
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.valueEdit.setText("10c");
        screen.yearEdit.setText("1950");
        screen.weightEdit.setText("2.5");
        ScreenTestSupport.pick(screen, R.id.btnColori, 2, 3);
        ScreenTestSupport.pick(screen, R.id.btnBordo, 3);
        screen.findViewById(it.dv.pocket.engine.R.id.btnSaveMoneta).performClick();

        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(1, stored.coins.size());
        Coin coin = stored.coins.get(0);
        assertEquals("GB", coin.nation.code);
        assertEquals("10c", coin.value);
        assertEquals(1950, coin.year);
        // 2.5 cm on the form is kept as 25 mm.
        assertEquals(25.0, coin.weight, 0.001);
        assertEquals(3, coin.border);
        assertEquals(Arrays.asList("2", "3"), ScreenTestSupport.names(coin));
    }

    @Test
    public void editedStampKeepsItsChanges() {
        Coin old = ScreenTestSupport.storeStamp(nation, "1d", 1900, 0);
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.onItemClick(screen.coinGallery, null, 0, 0);
        screen.valueEdit.setText("2d");
        screen.findViewById(it.dv.pocket.engine.R.id.btnSaveMoneta).performClick();

        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(1, stored.coins.size());
        assertEquals(old.id, stored.coins.get(0).id);
        assertEquals("2d", stored.coins.get(0).value);
        assertEquals(1900, stored.coins.get(0).year);
    }

    @Test
    public void stampWithoutYearIsNotSaved() {
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.valueEdit.setText("10c");
        screen.findViewById(it.dv.pocket.engine.R.id.btnSaveMoneta).performClick();

        assertEquals(screen.getString(R.string.alert_empty_year), String.valueOf(screen.yearEdit.getError()));
        assertTrue(ScreenTestSupport.freshLoad(context).coins.isEmpty());
    }
}
