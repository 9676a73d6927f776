package app.dispatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.InputStream;

import app.actions.AppUtils;
import app.actions.CollectionSettings;
import app.model.Coin;
import app.model.Nation;
import app.model.Tab;
import app.result.AppContext;
import app.storage.CoinFactory;
import app.storage.DataStore;
import app.ui.tasks.PagedScreen;
import imageloading.ImageLoader;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import model.CountryFile;

/**
 * Two-argument sibling of UiTaskRunnable: the constructor fixes kind for its argument types, and
 * run() casts target and argument back to them. Kinds 5 and 7 run on the executor, the others on
 * the main thread.
 */
public final class ArgumentUiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ArgumentUiTaskRunnable(PagedScreen screen, Nation nation) { this.target = screen; this.argument = nation; this.kind = 1; }

    public ArgumentUiTaskRunnable(MascheraWantedList screen, DialogInterface dialog) { this.target = screen; this.argument = dialog; this.kind = 2; }

    public ArgumentUiTaskRunnable(MascheraMisurazioni screen, View view) { this.target = screen; this.argument = view; this.kind = 3; }

    public ArgumentUiTaskRunnable(MascheraSchede screen, Tab tab) { this.target = screen; this.argument = tab; this.kind = 4; }

    public ArgumentUiTaskRunnable(Maschera3D screen, Coin coin) { this.target = screen; this.argument = coin; this.kind = 5; }

    public ArgumentUiTaskRunnable(MascheraSet screen, byte[] picture) { this.target = screen; this.argument = picture; this.kind = 6; }

    public ArgumentUiTaskRunnable(MascheraNazione screen, Intent intent) { this.target = screen; this.argument = intent; this.kind = 7; }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // The nation's list was reloaded (ArgumentDispatchRunnable kind 5); it is shown again.
                PagedScreen screen = (PagedScreen) target;
                screen.selectNation(((Nation) argument).code);
                screen.refreshList(-1, false);
                return;
            }
            case 2: {
                // The wanted list was emptied (ArgumentDispatchRunnable kind 16).
                ((DialogInterface) argument).dismiss();
                ((MascheraWantedList) target).refresh(true);
                return;
            }
            case 3: {
                // The calibration was stored (ArgumentDispatchRunnable kind 23); the ruler takes it.
                MascheraMisurazioni screen = (MascheraMisurazioni) target;
                screen.measureView.setZoom(Integer.parseInt(CollectionSettings.get("CALIBRAZIONE")));
                return;
            }
            case 4: {
                // The new tab was stored and the tabs read again (ArgumentDispatchRunnable kind 14); it is shown.
                MascheraSchede screen = (MascheraSchede) target;
                screen.item.tabId = ((Tab) argument).id;
                new UiTaskRunnable(screen).run();
                return;
            }
            case 5: {
                // The chosen coin is read whole, then modelled on the main thread.
                Maschera3D screen = (Maschera3D) target;
                Coin coin = (Coin) argument;
                if (coin != null) {
                    CoinFactory.loadCoin(coin, false);
                    screen.runOnUiThread(() -> screen.detailView.setModel(coin, true, 1, true));
                }
                return;
            }
            case 6: {
                MascheraSet screen = (MascheraSet) target;
                ImageLoader.load(screen.photoView, screen, (byte[]) argument);
                return;
            }
            default: {
                // A document picked for the country is kept with it, as the migration keeps them.
                MascheraNazione screen = (MascheraNazione) target;
                Uri uri = ((Intent) argument).getData();
                try (InputStream stream = screen.getContentResolver().openInputStream(uri)) {
                    CountryFile file = new CountryFile();
                    file.country = screen.codeEdit.getText().toString();
                    file.fileName = uri.getLastPathSegment();
                    file.data = AppUtils.readBytes(stream);
                    file.id = DataStore.database.countryFileDao().insert(file);
                    AppContext.globals.handler.post(new DispatchRunnable(screen));
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraNazione.addFile", e);
                }
            }
        }
    }
}
