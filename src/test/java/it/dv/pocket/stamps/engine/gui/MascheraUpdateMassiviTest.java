package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import it.dv.pocket.stamps.engine.R;

import app.model.Coin;
import app.model.Nation;
import app.stamps.StampsApp;
import app.storage.AppData;
import items.CoinCollection;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraUpdateMassiviTest {

    private Context context;
    private Nation nation;

    @Before
    public void openCollection() {
        context = RuntimeEnvironment.getApplication();
        nation = ScreenTestSupport.openCollection(context);
    }

    private MascheraUpdateMassivi open(Coin... coins) {
        CoinCollection list = new CoinCollection();
        list.coinData.addAll(Arrays.asList(coins));
        Intent intent = new Intent(context, MascheraUpdateMassivi.class).putExtra("listaMonete", list);
        MascheraUpdateMassivi screen = Robolectric.buildActivity(MascheraUpdateMassivi.class, intent).setup().get();
        ScreenTestSupport.settle();
        return screen;
    }

    private static void confirm(MascheraUpdateMassivi screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.settle();
    }

    @Test
    public void filledFieldsGoToEveryListedStampAndTheOthersStay() {
        Coin a = ScreenTestSupport.storeStamp(nation, "1d", 1900, 2);
        Coin b = ScreenTestSupport.storeStamp(nation, "2d", 1910, 3);
        Coin c = ScreenTestSupport.storeStamp(nation, "3d", 1920, 4);
        MascheraUpdateMassivi screen = open(a, b, c);
        screen.valueText.setText("5c");
        ScreenTestSupport.pick(screen, R.id.btnBordo, 2);
        confirm(screen, it.dv.pocket.engine.R.id.btnAggiorna);

        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(3, stored.coins.size());
        int year = 1900;
        for (Coin coin : stored.coins) {
            assertEquals("5c", coin.value);
            assertEquals(2, coin.border);
            assertEquals(year, coin.year);
            year += 10;
        }
    }

    @Test
    public void deleteRemovesExactlyTheListedStamps() {
        Coin a = ScreenTestSupport.storeStamp(nation, "1d", 1900, 2);
        Coin b = ScreenTestSupport.storeStamp(nation, "2d", 1910, 3);
        Coin kept = ScreenTestSupport.storeStamp(nation, "3d", 1920, 4);
        MascheraUpdateMassivi screen = open(a, b);
        confirm(screen, it.dv.pocket.engine.R.id.btnDelete);

        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(1, stored.coins.size());
        assertEquals(kept.id, stored.coins.get(0).id);
    }
}
