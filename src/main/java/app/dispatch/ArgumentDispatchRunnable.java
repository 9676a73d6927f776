/*
 * Packs one action as a Runnable. Each constructor stores a target, an argument and an integer
 * kind chosen by its parameter types, and run() switches on that kind, casts both values back and
 * carries out the matching step. Most steps update stored data or shared application state (wanted
 * coins, settings, pictures, tabs, cloned coins) and then post a follow-up task to
 * AppContext.globals.handler, so the screen reacts only after that work is done. Kinds 8 and 7
 * share WantedDetailScreen.photoBytes and must run in that order, and kind 24 has no case of its
 * own and takes the default branch.
 */
package app.dispatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.actions.ItemExport;
import app.actions.AppUtils;
import app.actions.ConfigItem;
import app.actions.CollectionSettings;
import app.actions.PickedFileCallback;

import app.result.ActionTask;
import app.result.AppConfig;
import app.result.AppContext;
import app.result.DialogUtils;

import app.stream.CoinStore;
import app.stream.PictureLoader;
import app.stream.StreamHelper;

import app.ui.tasks.WantedDetailScreen;
import app.ui.tasks.PagedScreen;

import app.synch.list.SynchAdapter;
import app.cloning.CoinSnapshot;
import app.storage.CoinFactory;
import app.database.DatabaseManager;
import app.maps.MapItem;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.model.Tab;
import app.repository.CoinRepository;
import presenters.ConfigPresenter;
import app.presenter.PresenterTask;
import app.reload.ReloadTask;
import app.entities.DatabaseInfo;
import app.storage.DataStore;
import app.sync.SyncResult;
import app.tables.BaseTable;
import app.versions.VersionStore;

/*
 * Two-argument sibling of DispatchRunnable: runs one action on a target with an argument.
 */
public final class ArgumentDispatchRunnable implements Runnable {

    /**
     * Picks the branch in run(). Only the constructors set it, so each built instance's target and
     * argument have the types its branch casts to, and the same step repeats on every run.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Each constructor pairs one target type with one argument type. Overloads with the same
     * target, such as WantedDetailScreen or PagedScreen, are told apart only by the argument's
     * type.
     */
    public ArgumentDispatchRunnable(MascheraWantedListSlideShow screen, Coin2 coin) { this.target = screen; this.argument = coin; this.kind = 17; }

    public ArgumentDispatchRunnable(MascheraPagina screen, Coin coin) { this.target = screen; this.argument = coin; this.kind = 13; }

    public ArgumentDispatchRunnable(MascheraWantedList screen, DialogInterface dialog) { this.target = screen; this.argument = dialog; this.kind = 16; }

    /**
     * The roles are reversed here: the MapItem is the target and the map screen is the argument.
     */
    public ArgumentDispatchRunnable(MapItem item, MascheraMappa mappa) { this.target = item; this.argument = mappa; this.kind = 4; }

    public ArgumentDispatchRunnable(ConfigPresenter presenter, DatabaseInfo  dbInfo) { this.target = presenter; this.argument = dbInfo; this.kind = 18; }

    public ArgumentDispatchRunnable(MascheraSynch screen, SyncResult syncResult) { this.target = screen; this.argument = syncResult; this.kind = 3; }

    /**
     * No case in run() names 24, so this pair reaches the default branch, which expects the view
     * to be a CheckBox whose tag is a Coin.
     */
    public ArgumentDispatchRunnable(BaseTable table, View view) { this.target = table; this.argument = view; this.kind = 24; }

    /**
     * Kind 8 only reads the picture into the screen. Run it before the Bundle instance (kind 7) on
     * the same screen, or the picture is left out.
     */
    public ArgumentDispatchRunnable(WantedDetailScreen actions, Coin coin) { this.target = actions; this.argument = coin; this.kind = 8; }

    public ArgumentDispatchRunnable(WantedDetailScreen actions, Bundle data) { this.target = actions; this.argument = data; this.kind = 7; }

    public ArgumentDispatchRunnable(PagedScreen paginato, Nation nation) { this.target = paginato; this.argument = nation; this.kind = 5; }

    /**
     * The array needs at least four entries, read as app, codes, maps and ids. A shorter array
     * makes run() throw ArrayIndexOutOfBoundsException.
     */
    public ArgumentDispatchRunnable(AppConfig config, boolean[] flags) { this.target = config; this.argument = flags; this.kind = 1; }

    public ArgumentDispatchRunnable(PickedFileCallback callback, Activity activity) { this.target = callback; this.argument = activity; this.kind = 2; }

    public ArgumentDispatchRunnable(PagedScreen paginato, Coin coin) { this.target = paginato; this.argument = coin; this.kind = 6; }

    public ArgumentDispatchRunnable(MascheraSet screen, CardItem cardItem) { this.target = screen; this.argument = cardItem; this.kind = 15; }

    public ArgumentDispatchRunnable(MascheraFoto screen, Bitmap bitmap) { this.target = screen; this.argument = bitmap; this.kind = 12; }

    public ArgumentDispatchRunnable(MascheraClonazione screen, Nation nation) { this.target = screen; this.argument = nation; this.kind = 9; }

    public ArgumentDispatchRunnable(MascheraDialogConfigGraph dialog, View view) { this.target = dialog; this.argument = view; this.kind = 11; }

    public ArgumentDispatchRunnable(MascheraSchede screen, Tab tab) { this.target = screen; this.argument = tab; this.kind = 14; }

    public ArgumentDispatchRunnable(MascheraGioco15 screen, Bitmap bitmap) { this.target = screen; this.argument = bitmap; this.kind = 19; }

    public ArgumentDispatchRunnable(MascheraMisurazioni screen, View view) { this.target = screen; this.argument = view; this.kind = 23; }

    public ArgumentDispatchRunnable(MascheraGiocoFlags screen, Drawable drawable) { this.target = screen; this.argument = drawable; this.kind = 20; }

    /**
     * Uses the same four-flag layout as the AppConfig overload, but run() writes to
     * AppContext.config and not to a passed config.
     */
    public ArgumentDispatchRunnable(MascheraConfig screen, boolean[] flags) { this.target = screen; this.argument = flags; this.kind = 10; }

    public ArgumentDispatchRunnable(MascheraIdentificazione screen, String cat) { this.target = screen; this.argument = cat; this.kind = 22; }

    public ArgumentDispatchRunnable(MascheraExchange screen, String line) { this.target = screen; this.argument = line; this.kind = 21; }

    @Override
    public final void run() {
        // Each case ends in break, so one call runs exactly one branch. Any kind without a case,
        // 24 included, falls to default.
        switch (this.kind) {

            case 17: {
                MascheraWantedListSlideShow screen = (MascheraWantedListSlideShow) this.target;
                // The argument is cast to Coin2 but only its sortKey is read. The adapter is
                // refreshed first so that the selection points at current data.
                Coin coin = (Coin2) this.argument;
                screen.galleryAdapter.notifyDataSetChanged();
                screen.selectPosition(coin.sortKey);
                break;
            }

            case 13: {
                MascheraPagina screen = (MascheraPagina) this.target;
                Coin coin = (Coin) this.argument;
                // These static fields stay set after this screen, so later code reading AppUtils
                // sees this coin's year and mintmark.
                AppUtils.lastYear = coin.year;
                AppUtils.lastMintmark = coin.mintmark;
                // The pager adapter is notified before refreshPage() so the page is rebuilt from
                // the updated data.
                screen.pager.getAdapter().notifyDataSetChanged();
                screen.refreshPage();
                break;
            }

            case 4: {
                MapItem item = (MapItem) this.target;
                MascheraMappa screen = (MascheraMappa) this.argument;
                // The item's dialog is dismissed before loading, so it closes even if load()
                // fails. Any exception from load() is only logged and the branch still ends
                // normally.
                item.dialog.dismiss();
                try {
                    screen.load();
                }
                catch (Exception e) {
                    AppUtils.logError("Error in MapLoader.run", e);
                }
                break;
            }

            case 18: {
                ConfigPresenter presenter = (ConfigPresenter) this.target;
                DatabaseInfo dbInfo = (DatabaseInfo) this.argument;
                // The file name is the record's name plus ".db". For example, name "euro" gives
                // "euro.db" in the app's database folder.
                File file = AppContext.config.getDatabasePath(dbInfo.name + ".db");
                // The record is removed only when the file is actually deleted, so a failed delete
                // keeps the entry listed.
                if (file.delete()) {
                    DatabaseManager.instance.database().remove(dbInfo.id);
                }
                // The list is re-read whether or not the delete worked, and the presenter is then
                // told with code 1.
                AppContext.databases = DatabaseManager.instance.database().list();
                AppContext.globals.handler.post(new PresenterTask(presenter, 1));
                break;
            }

            case 3: {
                MascheraSynch screen = (MascheraSynch) this.target;
                SyncResult syncResult = (SyncResult) this.argument;
                // The progress dialog closes first, and then the list shows the synchronised items
                // through a new SynchAdapter.
                screen.progressDialog.dismiss();
                screen.list.setAdapter(new SynchAdapter(screen, syncResult.items));
                break;
            }

            default: {
                BaseTable table = (BaseTable) this.target;
                View view = (View) this.argument;
                // Only the first wanted coin with a matching id is updated and saved. The matching
                // entry in MascheraWantedList.items below gets the same selection but is not
                // saved.
                for (Coin2 coin : AppContext.config.wantedCoins) {
                    // The tag is read again on each pass. A view whose tag is not a Coin throws
                    // ClassCastException, and a non-CheckBox view fails at the cast below.
                    if (coin.id == ((Coin) view.getTag()).id) {
                        coin.selected = ((CheckBox) view).isChecked();
                        CoinStore.save(coin, false);
                        break;
                    }
                }
                // The static screen list is searched separately from the config list, so a coin in
                // only one of them is still updated there.
                for (Coin coin : MascheraWantedList.items) {
                    if (coin.id == ((Coin) view.getTag()).id) {
                        coin.selected = ((CheckBox) view).isChecked();
                        break;
                    }
                }
                // The table reload is posted after both lists agree on the new selection.
                AppContext.globals.handler.post(new ReloadTask(table));
                break;
            }

            // Kind 8 only fills photoBytes, and kind 7 on the same WantedDetailScreen attaches them.
            // The picture reaches the bundle only if kind 8 ran first and found one.
            case 8: {
                WantedDetailScreen actions = (WantedDetailScreen) this.target;
                Coin coin = (Coin) this.argument;
                // Only the byte array is stored here. A null result leaves photoBytes null, and
                // kind 7 then sends the bundle without a picture.
                actions.photoBytes = CoinRepository.loadPicture(coin.pictureId, true);
                break;
            }

            case 7: {
                WantedDetailScreen actions = (WantedDetailScreen) this.target;
                Bundle bundle = (Bundle) this.argument;
                if (actions.photoBytes != null) {
                    bundle.putByteArray("WANTED_PICTURE", actions.photoBytes);
                }
                // The bundle is posted whether or not a picture was added.
                AppContext.globals.handler.post(new ActionTask(actions, bundle));
                break;
            }

            case 0: {
                DatabaseHelper helper = (DatabaseHelper) this.target;
                String tag = (String) this.argument;
                // Stores an empty list under the given tag.
                helper.dao.save(tag, Collections.emptyList());
                break;
            }

            case 5: {
                PagedScreen paginato = (PagedScreen) this.target;
                Nation nation = (Nation) this.argument;
                // The list is saved here first, and the UI task is posted afterwards so it
                // runs after the save has completed.
                CoinFactory.saveAll(paginato.list, false);
                AppContext.globals.handler.post(new ArgumentUiTaskRunnable(paginato, nation));
                break;
            }

            case 1: {
                AppConfig config = (AppConfig) this.target;
                boolean[] flags = (boolean[]) this.argument;
                // Only the config passed as target is changed here. Unlike kind 10, no label
                // visibility is touched.
                config.updateApp = flags[0];
                config.updateCodes = flags[1];
                config.updateMaps = flags[2];
                config.updateIds = flags[3];
                break;
            }

            case 2: {
                PickedFileCallback callback = (PickedFileCallback) this.target;
                Activity activity = (Activity) this.argument;
                // A null callback skips the toast and the opening of the file, but the dialog
                // container below is still made visible.
                if (callback != null) {
                    // The export_completed string is filled with the file name, and the toast is
                    // shown for 5000 ms.
                    DialogUtils.showToast(activity, String.format(activity.getString(R.string.export_completed), callback.fileName), 5000L);
                    // Exports of type 3 show the toast but never open the result. Other types open
                    // it only when a uri is present.
                    if (callback.type != 3) {
                        Uri uri = callback.uri;
                        if (uri != null) {
                            MascheraSchede.open(activity, null, uri);
                        }
                    }
                }
                // The container is found through the static ItemExport.activity, not through the
                // activity argument.
                AppUtils.setContainerVisible((ViewGroup) ItemExport.activity.findViewById(R.id.dialogContainer), true);
                break;
            }

            case 16: {
                MascheraWantedList screen = (MascheraWantedList) this.target;
                DialogInterface dialog = (DialogInterface) this.argument;
                // Both the in-memory wanted list and the stored wanted table are cleared before
                // the screen is told, so the screen finds both empty.
                AppContext.config.wantedCoins.clear();
                DataStore.instance.wanted().clear();
                AppContext.globals.handler.post(new ArgumentUiTaskRunnable(screen, dialog));
                break;
            }

            case 6: {
                PagedScreen paginato = (PagedScreen) this.target;
                Coin coin = (Coin) this.argument;
                // The bytes stay in paginato.imageBytes for later use, and nothing is posted from
                // here.
                paginato.imageBytes = CoinRepository.loadPicture(coin.pictureId, false);
                break;
            }

            case 23: {
                MascheraMisurazioni screen = (MascheraMisurazioni) this.target;
                View view = (View) this.argument;
                // Only the btnRegistra button stores the input's current value. Any other view
                // resets the calibration to "0".
                CollectionSettings.put("CALIBRAZIONE", view.getId() == R.id.btnRegistra ? String.valueOf(screen.input.getValue()) : "0");
                // The same view is passed on, so the posted task can tell which button was used.
                AppContext.globals.handler.post(new ArgumentUiTaskRunnable(screen, view));
                break;
            }

            case 19: {
                MascheraGioco15 screen = (MascheraGioco15) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                // The board is disabled and the score reset before a new grid is built, so a game
                // from before cannot carry over.
                screen.enabled = false;
                screen.punteggio = 0;
                ((TextView) screen.findViewById(R.id.txtPunteggioMemory)).setText("  0");
                // There is one cell per square. For example, gridCount 4 gives 16 cells and, with
                // cellSize 100, a 400 by 400 grid.
                screen.caselle = new MascheraGioco15.Cella[screen.gridCount * screen.gridCount];
                // The adapter is set up with the new bitmap, and the column count equals
                // gridCount, so the cells form a square grid.
                screen.adapter = screen.new BoardAdapter(screen, bitmap);
                screen.gridView.setAdapter(screen.adapter);
                screen.gridView.setNumColumns(screen.gridCount);
                // The grid's existing layout parameters are changed in place to make the grid
                // gridCount cells wide and high.
                android.view.ViewGroup.LayoutParams params = screen.gridView.getLayoutParams();
                params.width  = screen.gridCount * screen.cellSize;
                params.height = screen.gridCount * screen.cellSize;
                break;
            }

            case 20: {
                MascheraGiocoFlags screen = (MascheraGiocoFlags) this.target;
                Drawable drawable = (Drawable) this.argument;
                screen.flagView.setImageDrawable(drawable);
                // FIT_CENTER scales the flag to fit inside the view while keeping its aspect
                // ratio, and refresh() then updates the screen.
                screen.flagView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                screen.refresh();
                break;
            }

            case 10: {
                MascheraConfig screen = (MascheraConfig) this.target;
                boolean[] flags = (boolean[]) this.argument;
                // This writes the shared AppContext.config and not any object tied to the screen.
                AppConfig config = AppContext.config;
                config.updateApp = flags[0];
                config.updateCodes = flags[1];
                config.updateMaps = flags[2];
                config.updateIds = flags[3];
                // Each label is shown when its flag is true and removed from the layout (GONE)
                // when false. For example, {true,false,false,true} shows only the app and ids
                // labels.
                screen.findViewById(R.id.lblUpdApp).setVisibility(flags[0] ? View.VISIBLE : View.GONE);
                screen.findViewById(R.id.lblUpdCodes).setVisibility(flags[1] ? View.VISIBLE : View.GONE);
                screen.findViewById(R.id.lblUpdMaps).setVisibility(flags[2] ? View.VISIBLE : View.GONE);
                screen.findViewById(R.id.lblUpdIds).setVisibility(flags[3] ? View.VISIBLE : View.GONE);
                break;
            }

            case 12: {
                MascheraFoto screen = (MascheraFoto) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                // With no idPicture the bitmap is saved as a new picture. Otherwise the existing
                // picture row is updated for the coin's id. Either way its bytes come from
                // CoinRepository.toBytes.
                if (screen.idPicture == null) {
                    CoinRepository.savePicture(screen.coin, CoinRepository.toBytes(bitmap), screen.wanted);
                }
                else {
                    CoinRepository.updatePicture(screen.idPicture, screen.coin.id, CoinRepository.toBytes(bitmap), screen.wanted);
                }
                // The version store is saved after the picture is written, on both paths.
                VersionStore.getInstance(AppContext.config).save();
                break;
            }

            case 15: {
                MascheraSet screen = (MascheraSet) this.target;
                CardItem set = (CardItem) this.argument;
                // The set's picture is saved before the screen's task is posted.
                PictureLoader.save(set);
                AppContext.globals.handler.post(new UiTaskRunnable(screen));
                break;
            }

            case 22: {
                MascheraIdentificazione screen = (MascheraIdentificazione) this.target;
                String cat = (String) this.argument;
                // Only a null category posts the screen's action, through the btnUpdateIdentif
                // view's queue. A non-null category does nothing here.
                if (cat == null) {
                    screen.findViewById(R.id.btnUpdateIdentif).post(new ScreenActionRunnable(screen));
                }
                break;
            }

            case 11: {
                MascheraDialogConfigGraph screen = (MascheraDialogConfigGraph) this.target;
                View view = (View) this.argument;
                // The separator also splits the fields when the value is read back, so no field
                // written here may contain '#'.
                final String separator = "#";
                // The value is the font size padded to two characters, then the six colours, the
                // flags box and the animation box, all joined by '#'. For example, progress 12
                // with both boxes as checked/unchecked gives
                // "12#<cr>#<ni>#<od>#<pr>#<av>#<bk>#1#0". The default button stores
                // CollectionSettings.defaultValue instead.
                CollectionSettings.put("CHART_CONFIG", view.getId() == R.id.btnDefault ? CollectionSettings.defaultValue : AppUtils.padLeft( screen.fontSeekBar.getProgress() + "", 2) + separator + screen.crColor + separator + screen.niColor + separator + screen.odColor + separator + screen.prColor + separator + screen.avColor + separator + screen.bkColor + separator + (screen.flagsCheckBox.isChecked() ? "1" : "0") + separator + (screen.animationCheckBox.isChecked() ? "1" : "0"));
                // The screen action is posted after the setting is written, whichever button was
                // pressed.
                AppContext.globals.handler.post(new ScreenActionRunnable(screen));
                break;
            }

            case 14: {
                MascheraSchede screen = (MascheraSchede) this.target;
                Tab tab = (Tab) this.argument;
                // The id returned by the insert is kept on the tab, so the posted task gets a tab
                // that already has its stored id.
                tab.id = DataStore.instance.tabDao().insert(tab);
                // screen.tabs is rebuilt from the selector's items before the UI is told.
                screen.tabs = StreamHelper.collect(screen.tabSelector.items);
                AppContext.globals.handler.post(new ArgumentUiTaskRunnable(screen, tab));
                break;
            }

            case 9: {
                MascheraClonazione screen = (MascheraClonazione) this.target;
                Nation nation = (Nation) this.argument;
                // One new coin is made for the target nation from each snapshot of the source, and
                // the snapshot supplies the per-copy fields.
                for (CoinSnapshot snapshot : screen.source.snapshots) {
                    Coin original = screen.original;
                    Coin coin = new Coin(nation);
                    coin.nationId = nation.id;
                    coin.year = snapshot.year;
                    coin.mintmark = snapshot.mintmark;
                    coin.mintage = snapshot.mintage;
                    coin.variety = snapshot.variety;
                    coin.km = snapshot.km;
                    // The same snapshot value fills both name and value.
                    coin.name = coin.value = snapshot.value;
                    coin.price = snapshot.price;
                    coin.quantity = snapshot.quantity;
                    coin.quality = snapshot.quality;
                    coin.notes = snapshot.notes;
                    // The date picked for the copy's row.
                    Date date = AppUtils.parseDate(snapshot.date);
                    // If the date cannot be parsed, dataIns is left as the new Coin set it.
                    if (date != null) coin.dataIns = AppUtils.dateFormat.format(date);
                    // each enabled option copies the matching detail from the original coin
                    ConfigItem options = CollectionSettings.cloneOptions;
                    if (options.flags[0] > 0) {
                        coin.description = original.description;
                    }
                    if (options.flags[2] > 0) {
                        coin.material = original.material;
                    }
                    if (options.flags[1] > 0) {
                        coin.weight = original.weight;
                    }
                    if (options.flags[3] > 0) {
                        coin.diameter = original.diameter;
                    }
                    if (options.flags[4] > 0) {
                        coin.edge = original.edge;
                    }
                    if (options.flags[5] > 0) {
                        coin.obverse = original.obverse;
                    }
                    if (options.flags[6] > 0) {
                        coin.reverse = original.reverse;
                    }
                    if (options.flags[7] > 0) {
                        coin.designer = original.designer;
                    }
                    if (options.flags[8] > 0) {
                        coin.engraver = original.engraver;
                    }
                    if (options.flags[9] > 0) {
                        // The links are copied into a new list, so later changes to the clone's
                        // list do not change the original's.
                        coin.links = new ArrayList<>(original.links);
                    }
                    if (options.flags[10] > 0) {
                        coin.pictureId = original.pictureId;
                    }
                    if (options.flags[11] > 0) {
                        coin.thickness = original.thickness;
                    }
                    if (options.flags[12] > 0) {
                        coin.shape = original.shape;
                    }
                    if (options.flags[13] > 0) {
                        coin.orientation = original.orientation;
                    }
                    if (options.flags[16] > 0) {
                        coin.location = original.location;
                    }
                    if (options.flags[18] > 0) {
                        // Every set holding the original also gets the clone's current id added.
                        for (CardItem card : AppContext.config.cardItems) {
                            if (card.coinIds.contains(original.id)) {
                                card.coinIds.add(coin.id);
                            }
                        }
                    }
                    if (options.flags[19] > 0) {
                        coin.comments = original.comments;
                    }
                    if (options.flags[20] > 0) {
                        coin.purchaseDate = original.purchaseDate;
                    }
                    nation.coins.add(coin);
                    // The clone is added to both the nation and the global coin list before it is
                    // saved.
                    AppContext.data.coins.add(coin);
                    CoinFactory.save(coin, true);
                    // The original's sets took the clone as id 0 before it was stored: they take its id, stored.
                    for (CardItem card : AppContext.config.cardItems)
                        if (card.coinIds.remove(0L)) card.coinIds.add(coin.id);
                    // A second save follows once the sets refer to the clone's stored id.
                    CoinFactory.save(coin, false);
                    Long pictureId = coin.pictureId;
                    if (pictureId != null) {
                        // When a picture id was copied over, the bytes for that id are saved again
                        // against the clone.
                        CoinRepository.savePicture(coin, CoinRepository.loadPicture(pictureId, false), false);
                    }
                } // end for
                Coin.sortField = -1; // set special sort order
                // Sorting happens once, after all snapshots are cloned, under the sort order
                // chosen on the line above.
                Collections.sort(nation.coins);
                // The screen is told through a DispatchRunnable only after all copies are stored.
                AppContext.globals.handler.post(new DispatchRunnable(screen));
                break;
            }

            case 21: {
                MascheraExchange screen = (MascheraExchange) this.target;
                String line = (String) this.argument;
                // The text is trimmed before the check, so a line of only spaces counts as empty
                // and removes the setting.
                if (line.trim().length() != 0) {
                    CollectionSettings.put("EXCHANGE_CONFIG", line.trim());
                }
                else {
                    // Removal clears both the in-memory value and the stored row, so neither keeps
                    // an old exchange setting.
                    CollectionSettings.values.remove("EXCHANGE_CONFIG");
                    DataStore.instance.settingDao().remove("EXCHANGE_CONFIG");
                }
                // The screen task is posted whether the setting was stored or removed.
                AppContext.globals.handler.post(new UiTaskRunnable(screen));
                break;
            }

        } // end switch
    }
}
