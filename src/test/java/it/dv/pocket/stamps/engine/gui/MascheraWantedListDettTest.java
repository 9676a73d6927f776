package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import it.dv.pocket.stamps.engine.R;

import app.model.Coin2;
import app.stamps.StampsApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraWantedListDettTest {

    private Context context;

    @Before
    public void openCollection() {
        context = RuntimeEnvironment.getApplication();
        ScreenTestSupport.openCollection(context);
    }

    @Test
    public void newWantedStampIsSentBackWithItsFields() {
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class).setup().get();
        screen.valueEdit.setText("1d");
        screen.yearEdit.setText("1900");
        ScreenTestSupport.pick(screen, R.id.btnTipologia, 2);
        screen.findViewById(it.dv.pocket.engine.R.id.btnWLOk).performClick();
        ScreenTestSupport.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Coin2 wanted = (Coin2) shadowOf(screen).getResultIntent().getSerializableExtra("WANTED_FOR_DETAIL");
        assertEquals("GB", wanted.nation.code);
        assertEquals("1d", wanted.value);
        assertEquals(1900, wanted.year);
        assertEquals(2, wanted.tipologiaIndex);
        assertEquals(0, wanted.id);
    }
}
