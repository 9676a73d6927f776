/*
 * Runs one deferred screen action, chosen when the object is built: each constructor stores its
 * argument as the target and fixes an int kind, and run() switches on that kind, casts the target
 * back to the matching type and performs the action. Many branches first load, delete or compute
 * data, then hand the result to a follow-up task posted on AppContext.globals.handler; others set
 * a result, finish a screen or show a message directly. Branches also write static state that
 * other screens read, such as MascheraWantedList.selectedIndex and items, MascheraCodici.adapter
 * and CollectionSettings. Each kind is only correct with the target type its constructor pairs it
 * with.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigTable;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import it.dv.pocket.engine.gui.wheel.Wheel;

import app.actions.ItemExport;
import app.actions.AppUtils;
import app.actions.ConfigItem;
import app.actions.CollectionSettings;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import app.stream.CoinStore;
import app.stream.PictureLoader;
import app.ui.tasks.PagedScreen;
import app.ui.tasks.WantedListTimerTask;

import app.model.Coin;
import app.model.Coin2;
import app.tables.BaseTable;
import app.tables.CodeTable;
import app.entities.Currency;
import app.model.Nation;
import app.search.SearchHit;
import app.nations.NationSearchTask;
import app.storage.CoinFactory;
import app.versions.VersionStore;
import presenters.ConfigPresenter;
import app.repository.CoinRepository;
import app.storage.DataStore;
import app.synch.SynchCallback;
import app.queries.CurrentMap;
import app.queries.NationQueries;

import java.util.Collections;
import java.util.List;

public final class ScreenActionRunnable implements Runnable {
    /**
     * The object the action works on; run() casts it to the type implied by kind, so a wrong
     * pairing fails with a ClassCastException.
     */
    public final Object target;
    /**
     * Selects the branch in run(). It is set only by the constructors and is final, so one
     * instance always runs the same action.
     */
    public final int kind;

    public ScreenActionRunnable(MascheraSynch target) {
        this.kind = 4;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraAddMultiNazione target) {
        this.kind = 6;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraDialogConfigTable target) {
        this.kind = 8;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraMappa target) {
        this.kind = 13;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraGioco15 target) {
        this.kind = 20;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraIdentificazione target) {
        this.kind = 24;
        this.target = target;
    }

    /**
     * Java picks the constructor from the argument's declared type, not its runtime class, so an
     * Activity reference gets kind 2 even if the object also matches a more specific overload.
     */
    public ScreenActionRunnable(Activity target) {
        this.kind = 2;
        this.target = target;
    }

    /**
     * Kind 3 branches again inside run() on the runtime class of the activity, unlike the
     * per-screen constructors.
     */
    public ScreenActionRunnable(BaseActivity target) {
        this.kind = 3;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraDialogConfigGraph target) {
        this.kind = 7;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraDialogPropertyChooser target) {
        this.kind = 9;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraFotoAggiuntive target) {
        this.kind = 11;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraNazione target) {
        this.kind = 14;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraPagina target) {
        this.kind = 15;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraGiocoIdentify target) {
        this.kind = 21;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraGiocoMemory target) {
        this.kind = 22;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraCodici target) {
        this.kind = 23;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraMisurazioni target) {
        this.kind = 25;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraConfig target) {
        this.kind = 18;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraFoto target) {
        this.kind = 10;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraFotoByWebview target) {
        this.kind = 12;
        this.target = target;
    }

    /**
     * No case label in run() matches kind 26, so Wheel targets are handled by the default branch.
     */
    public ScreenActionRunnable(Wheel target) {
        this.kind = 26;
        this.target = target;
    }

    public ScreenActionRunnable(PagedScreen target) {
        this.kind = 5;
        this.target = target;
    }

    public ScreenActionRunnable(ConfigPresenter target) {
        this.kind = 19;
        this.target = target;
    }

    public ScreenActionRunnable(WantedListTimerTask target) {
        this.kind = 17;
        this.target = target;
    }

    public ScreenActionRunnable(Coin target) {
        this.kind = 1;
        this.target = target;
    }

    public ScreenActionRunnable(MascheraWantedListSlideShow target) {
        this.kind = 16;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind without its own label falls into default and is cast to Wheel.
        switch (kind) {
            default: {
                Wheel wheel = (Wheel) target;
                try {
                    // A SecurityException from the vibrator is caught and logged, so the action
                    // ends quietly instead of throwing out of run().
                    wheel.vibrator.vibrate(10);
                } catch (SecurityException e) {
                    AppUtils.logError("VibrationHandler.handleMessage - Error", e);
                }
                return;
            }
            case 2: {
                Activity activity = (Activity) target;
                DialogUtils.showMessage(activity, AppUtils.getString(AppContext.application.getApplicationContext(), R.string.errorWritingCoinsFile),
                        5000L);
                return;
            }
            case 7: {
                Activity activity = (MascheraDialogConfigGraph) target;
                // Returns RESULT_OK with an empty Intent, then closes the dialog.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
                return;
            }
            case 16: {
                MascheraWantedListSlideShow slideshow = (MascheraWantedListSlideShow) target;
                try {
                    // The spinner position is mapped through BaseTable.indices to a slot in
                    // BaseTable.ids; if ids is null the selected index falls back to 0.
                    int position = slideshow.spinner.getSelectedItemPosition();
                    int[] ids = BaseTable.ids;
                    MascheraWantedList.selectedIndex = ids != null ? ids[BaseTable.indices[position]] : 0;
                    // The list is rebuilt first and only then reversed for descending order, so
                    // the reversal applies to the fresh items. Any exception here is logged and
                    // the UI task is not posted.
                    MascheraWantedList.refreshList(slideshow.searchCriteria);
                    if (slideshow.settings.descending)
                        Collections.reverse(MascheraWantedList.items);
                    AppContext.globals.handler.post(new UiTaskRunnable(slideshow));
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraWantedListSlideShow.updateList", e);
                }
                return;
            }
            case 23: {
                MascheraCodici cod = (MascheraCodici) target;
                try {
                    // The last argument is 1 when ownedOnly is set, else 2 when wantedOnly is set,
                    // else 0. With both flags true the result is 1, because owned wins.
                    CodeTable table = new CodeTable(cod, AppUtils.textToInt(cod.fromView),
                            AppUtils.textToInt(cod.toView),
                            (Currency) cod.currencySpinner.getSelectedItem(),
                            cod.ownedOnly ? 1 : cod.wantedOnly ? 2 : 0);
                    // The table is stored in the static adapter before the dispatch task is
                    // posted, so that task finds it ready. If building it throws, nothing is
                    // posted.
                    MascheraCodici.adapter = table;
                    AppContext.globals.handler.post(new DispatchRunnable(cod));
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraCodici.load", e);
                }
                return;
            }
            case 11: {
                MascheraFotoAggiuntive fotoagg = (MascheraFotoAggiuntive) target;
                // The record id is read before the list entry is removed, because after removal
                // the same index points at the next picture. The database row is deleted before
                // the list changes.
                long recordId = fotoagg.adapter.items.get(fotoagg.index).id;
                AppContext.dataStore.pictureDao().delete(recordId);
                fotoagg.adapter.items.remove(fotoagg.index);
                AppContext.globals.handler.post(new UiTaskRunnable(fotoagg));
                return;
            }
            case 25: {
                Activity activity = (MascheraMisurazioni) target;
                // The calibration warning is anchored to the record button.
                View btn = activity.findViewById(R.id.btnRegistra);
                DialogUtils.showAnchored(activity, btn, activity.getString(R.string.alert_do_calibration));
                return;
            }
            case 21: {
                MascheraGiocoIdentify giocoid = (MascheraGiocoIdentify) target;
                // Without a chosen coin, a new one is made with id -1 so identify always gets a
                // non-null coin.
                if (giocoid.coin == null) {
                    giocoid.coin = CoinFactory.create(-1, null);
                }
                try {
                    giocoid.identifier.identify(giocoid.coin, false, AppContext.settingsFlag, false);
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraGiocoIdentify.selezionaMonetaDaIdentificare", e);
                }
                // The dispatch task is posted even when identify throws, so the screen is updated
                // either way.
                AppContext.globals.handler.post(new DispatchRunnable(giocoid));
                return;
            }
            case 10:
                // The photo file is released first, then the version store is saved.
                PictureLoader.release(((MascheraFoto) target).photoFile);
                VersionStore.getInstance(AppContext.application).save();
                return;
            case 19:
                // Shows the set-name-exists error on the presenter's view.
                AppUtils.showError(((ConfigPresenter) target).view, R.string.set_name_exists);
                return;
            case 6: {
                MascheraAddMultiNazione maschera = (MascheraAddMultiNazione) target;
                maschera.listView.setAdapter(maschera.adapter);
                ((TextView) maschera.findViewById(R.id.txtTotTabella))
                        .setText(String.valueOf(maschera.adapter.items.size()));
                return;
            }
            case 14: {
                MascheraNazione maschera = (MascheraNazione) target;
                // Both searches use the same name text; the nation list and the search hits go
                // together to NationSearchTask.
                List<Nation> nations = NationQueries.searchNations(maschera.nameEdit.getText().toString());
                List<SearchHit> hits = NationQueries.searchResults(maschera.nameEdit.getText().toString());
                AppContext.globals.handler.post(new NationSearchTask(maschera, nations, hits));
                return;
            }
            case 4: {
                MascheraSynch ms = (MascheraSynch) target;
                // The opened database is kept on the screen and also given to the callback, so
                // both work on the same temp.db.
                PocketCollectionDatabase database = ms.database = DataStore.openDatabase(ms, "temp.db");
                SynchCallback callback = new SynchCallback(ms, database);
                AppContext.globals.handler.post(new ArgumentDispatchRunnable(ms, callback));
                return;
            }

            case 22:
                MascheraGiocoMemory memory = (MascheraGiocoMemory) target;
                // A fresh adapter and zeroed counters start each game from a clear board, so
                // matches, attempts and picked cards from an earlier game do not carry over.
                memory.adapter = memory.new CardAdapter(memory);
                memory.grid.setAdapter(memory.adapter);
                memory.grid.setNumColumns(memory.columns);
                memory.matches = 0;
                memory.attempts = 0;
                memory.canFlip = true;
                memory.firstIndex = -1;
                memory.secondIndex = -1;
                TextView score = memory.findViewById(R.id.txtPunteggioMemory);
                // The score text is reset together with the counters so the display matches
                // matches = 0.
                score.setText("  0");
                return;


            case 20: {
                MascheraGioco15 gioco = (MascheraGioco15) target;
                // Integer division: a 1080-pixel width, padding 40 and gridCount 4 give (1080 -
                // 40) / 4 = 260, and a non-tablet halves that to 130.
                gioco.cellSize = (AppUtils.getScreenSize(gioco).x - gioco.getPadding()) / gioco.gridCount;
                if (!AppUtils.isTablet(gioco))
                    gioco.cellSize /= 2;
                // In mode 2 only the left half of the picture is used, stretched over the whole board
                boolean halfPicture = AppContext.mode == 2;
                int gridCount = gioco.gridCount;
                int cellSize = gioco.cellSize;
                byte[] bytes = AppContext.dataStore.pictureDao().randomPicture();
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // With gridCount 4 and cellSize 130 the random picture is scaled to a 520 x 520
                // square.
                int boardSize = gridCount * cellSize;
                Bitmap dest = Bitmap.createScaledBitmap(bm, boardSize, boardSize, false);
                if (halfPicture) {
                    int half = dest.getWidth() / 2;
                    int height = dest.getHeight();
                    // The matrix is a shared one, so it is reset first to drop any earlier
                    // transform.
                    Matrix mat = CoinRepository.matrix;
                    mat.reset();
                    float scale = (float) gridCount * cellSize;
                    // For the 520 x 520 board, half is 260, so the factors are 520 / 260 = 2
                    // across and 520 / 520 = 1 down; the left 260 x 520 strip is cropped and
                    // stretched back to 520 x 520.
                    mat.postScale(scale / half, scale / height);
                    dest = Bitmap.createBitmap(dest, 0, 0, half, height, mat, true);
                }

                // The finished bitmap goes to the screen through the posted task together with the
                // game.
                AppContext.globals.handler.post(new ArgumentDispatchRunnable(gioco, dest));
                return;
            }

            case 9: {
                MascheraDialogPropertyChooser maschera = (MascheraDialogPropertyChooser) target;
                // The item edited in the chooser is the one serialized under its own key.
                ConfigItem item = maschera.item;
                // The item is written into CollectionSettings before CollectionSettings is saved, so the save
                // includes it.
                CollectionSettings.put(item.key, item.serialize());
                CollectionSettings.save(maschera.getBaseContext());
                // The chooser of Settings -> Export PDF is what exports.
                if (item == CollectionSettings.exportProperties)
                    ItemExport.exportPdf(maschera.getApplicationContext(), AppContext.config.nations);
                // The UI task is posted only after saving and any export have returned.
                AppContext.globals.handler.post(new UiTaskRunnable(maschera));
                return;
            }

            case 13: {
                MascheraMappa mappa = (MascheraMappa) target;
                // The map id is read here, before the task is posted.
                String id = CurrentMap.id();
                // The map in use, handed to the posted task: none (null) shows the tip to download the maps.
                AppContext.globals.handler.post(new ActionTask(mappa, id));
                return;
            }

            case 5: {
                PagedScreen pagedScreen = (PagedScreen) target;
                // Nothing is shown when the tutorial flag is off.
                if (pagedScreen.showTutorial)
                    DialogUtils.showAnchored(pagedScreen, pagedScreen.anchorView, AppUtils.formatMessage(pagedScreen, pagedScreen.getString(R.string.tutorial_first_insert)));
                return;
            }
            case 17: {
                WantedListTimerTask timerTask = (WantedListTimerTask) target;
                // The index wraps to 0 once it reaches the item count. With 3 items it runs 1, 2,
                // 0, 1 and so on. On an empty list it still becomes 0 before selectPosition.
                if (++timerTask.wantedList.index >= MascheraWantedList.items.size())
                    timerTask.wantedList.index = 0;
                {
                    // The new index is read back from the slideshow after wrapping, so
                    // selectPosition never sees the count itself.
                    MascheraWantedListSlideShow slideShow = timerTask.wantedList;
                    slideShow.selectPosition(slideShow.index);
                }
                return;
            }

            case 15: {
                MascheraPagina pagina = (MascheraPagina) target;
                // A coinIndex of -1 takes the CoinStore.save path and needs currentCoin to be a Coin2.
                // Any other value reloads the coin instead.
                if (pagina.selectedPosition == -1) {
                    CoinStore.save(((Coin2) pagina.selectedCoin), false);
                } else {
                    CoinFactory.loadCoin(pagina.selectedCoin, false);
                }
                // The dispatch task runs after either the save or the reload has returned.
                AppContext.globals.handler.post(new DispatchRunnable(pagina));
                return;
            }

            case 18: {
                MascheraConfig config = (MascheraConfig) target;
                // Closes the config screen with no result set.
                config.finish();
                return;
            }

            case 24: {
                MascheraIdentificazione maschera = (MascheraIdentificazione) target;
                View btnIdentificaz = maschera.findViewById(R.id.btnUpdateIdentif);
                // The hint to download identifiers first is anchored to the update button.
                DialogUtils.showAnchored(maschera, btnIdentificaz, maschera.getString(R.string.download_first_identifiers));
                return;
            }

            case 0: {
                // Runs the task's dispatcher on the task's own target and argument.
                QueryTask task = (QueryTask) target;
                task.dispatcher.dispatch(task.target, task.argument);
                return;
            }

            case 3: {
                BaseActivity activity = (BaseActivity) target;
                // The action depends on the runtime class: pages refresh, grids reload, and
                // anything else must be a MascheraSlideShow or the cast throws ClassCastException.
                if (activity instanceof MascheraPagina) {
                    MascheraPagina pagina = (MascheraPagina) activity;
                    // The current page is stored in AppUtils.lastPage before the refresh.
                    AppUtils.lastPage = pagina.currentPage();
                    pagina.refresh(false);
                } else if (activity instanceof MascheraGriglia) {
                    MascheraGriglia griglia = (MascheraGriglia) activity;
                    griglia.loadGrid();
                } else {
                    MascheraSlideShow slideShow = (MascheraSlideShow) activity;
                    // The slideshow reselects the item at its current position.
                    slideShow.selectItem(slideShow.posizione);
                }
                return;
            }

            case 12: {
                MascheraFotoByWebview foto = (MascheraFotoByWebview) target;
                // The bookmark confirmation is shown on the web-view photo screen itself.
                DialogUtils.showMessage(foto, foto.getText(R.string.confirm_save_bookmark), 5000L);
                return;
            }

            case 1: {
                Coin coin = (Coin) target;
                // Reloads the coin given to the constructor, with the same false flag as the
                // reload in kind 15.
                CoinFactory.loadCoin(coin, false);
                return;
            }

            case 8: {
                // The table dialog ends the same way as the graph dialog, with RESULT_OK and an
                // empty Intent.
                MascheraDialogConfigTable dialog = (MascheraDialogConfigTable) target;
                // The config is saved before the result is set and the screen closes.
                CollectionSettings.save(dialog.getBaseContext());
                dialog.setResult(Activity.RESULT_OK, new Intent());
                dialog.finish();
                return;
            }
        }
    }
}
