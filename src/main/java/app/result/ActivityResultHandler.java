/*
 * Routes the results of child screens, color picker choices and quick-action menu clicks back to
 * one owning screen, chosen by the constructor used. Each constructor stores the owner in target
 * and a fixed number in type. onActivityResult switches on type, casts target back to that
 * screen's class and reads the screen's own requestCode to decide which bundle keys to read. Most
 * branches act only on Activity.RESULT_OK with a non-null Intent and extras, copy values into the
 * owner's fields or views, and then ask the owner to refresh, reload or finish. Longer work such
 * as migration and nation or stamp actions is handed to AppContext.executors.executor instead of
 * running in the callback, while onColorSelected and onItemClick cast target without checking
 * type.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.ConfigItem;
import app.actions.CountryLookup;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;
import app.dispatch.ScreenActionRunnable;
import app.dispatch.ArgumentUiTaskRunnable;
import app.page.MigrationTask;
import app.ui.tasks.FilterDialog;
import app.ui.tasks.PageActivity;

import app.model.CardItem;
import app.model.Coin;
import model.EmptyItem;
import adapter.CloneHolder;
import adapters.DownloadTableAdapter;
import adapter.SetAdapter;
import app.model.CollectionItem;
import app.search.SearchCriteria;

import me.piruin.quickaction.ActionItem;
import app.colnect.ColnectCache;
import backup.BackupTask;
import callback.ActivityResult;
import callback.ActivityResultListener;
import app.dialogs.ColorPicker.ColorListener;
import me.piruin.quickaction.QuickAction.OnActionItemClickListener;

/**
 * Forwards activity results, color picks and menu item clicks to the screen it was created for.
 */
public final class ActivityResultHandler
        implements ActivityResultListener, ColorListener, OnActionItemClickListener {

    /**
     * The owning screen is typed as Object so that one handler class can serve every owner. Every
     * callback casts it back to the class that matches type.
     */
    public final Object target;
    /**
     * Set once by the constructor to a value from 0 to 15, it selects the branch taken in
     * onActivityResult and never changes afterwards.
     */
    public final int type;

    /**
     * Each constructor fixes a distinct type number. onColorSelected expects type 4 and c expects
     * type 0.
     */
    public ActivityResultHandler(BaseActivity target) {
        this.type = 0;
        this.target = target;
    }

    public ActivityResultHandler(FilterDialog target) {
        this.type = 1;
        this.target = target;
    }

    public ActivityResultHandler(PageActivity target) {
        this.type = 2;
        this.target = target;
    }

    public ActivityResultHandler(MascheraAcquisizioneFoto target) {
        this.type = 3;
        this.target = target;
    }

    public ActivityResultHandler(MascheraAppuntiGrafici target) {
        this.type = 4;
        this.target = target;
    }

    public ActivityResultHandler(MascheraClonazione target) {
        this.type = 5;
        this.target = target;
    }

    public ActivityResultHandler(MascheraDesktop target) {
        this.type = 6;
        this.target = target;
    }

    public ActivityResultHandler(MascheraDialogSet target) {
        this.type = 7;
        this.target = target;
    }

    public ActivityResultHandler(MascheraDownload target) {
        this.type = 8;
        this.target = target;
    }

    public ActivityResultHandler(MascheraFileChooser target) {
        this.type = 9;
        this.target = target;
    }

    public ActivityResultHandler(MascheraGriglia target) {
        this.type = 10;
        this.target = target;
    }

    public ActivityResultHandler(MascheraNazione target) {
        this.type = 11;
        this.target = target;
    }

    public ActivityResultHandler(MascheraTabelle target) {
        this.type = 12;
        this.target = target;
    }

    public ActivityResultHandler(MascheraWantedList target) {
        this.type = 13;
        this.target = target;
    }

    public ActivityResultHandler(MascheraValute target) {
        this.type = 14;
        this.target = target;
    }

    public ActivityResultHandler(MascheraInserimento target) {
        // The default branch of onActivityResult casts target to MascheraInserimento, so that
        // branch is the one this type reaches.
        this.type = 15;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object value) {
        // Each branch casts value to ActivityResult and takes the request code from the owner's
        // requestCode field, not from the result. The owner must therefore still hold the code of
        // the request being answered.
        switch (type) {
            case 1: {
                FilterDialog owner = (FilterDialog) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if(result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;

                    if(intent != null) {

                        Bundle bundle = intent.getExtras();

                        // Code 110 brings back a date under "nuovaData". Codes 111 and 137 fill
                        // two separate search lists from the same key, "listaRicerca".
                        if(code == 110) {
                            if(bundle != null) {
                                owner.dateEdit.setText(bundle.getString("nuovaData"));
                            }

                        } else if(code == 111) {
                            if(bundle != null) {
                                owner.firstSearch = bundle.getStringArrayList("listaRicerca");
                            }

                        } else if(code == 137) {
                            if(bundle != null) {
                                owner.secondSearch = bundle.getStringArrayList("listaRicerca");
                            }
                        } else if(code == 113) {
                            if(bundle != null) {

                                owner.nations = bundle.getStringArrayList("listaNazioni");

                                // Position 0 of the spinner list always holds an EmptyItem, and
                                // each nation's items follow it. For example, two nations with 3
                                // and 2 items give 6 entries and 2 flags.
                                ArrayList items = new ArrayList<>();

                                items.add(new EmptyItem());

                                ArrayList<Bitmap> flags = new ArrayList<>();

                                // The loop needs "listaNazioni" to be present in the bundle. Flags
                                // are added in the same order as owner.nations, one per nation.
                                for(String nation : owner.nations) {
                                    items.addAll(CountryLookup.findNation(nation, AppContext.config.countryIndex).items);
                                    flags.add(AppUtils.loadFlag(nation));
                                }

                                owner.nationSpinner.setAdapter(new GridSpinnerAdapter(owner, R.layout.spinner_big_layout, items));

                                owner.nationButton.setFlags(flags);
                                // showPeriods runs only after the spinner adapter and the flag
                                // button have been replaced.
                                owner.showPeriods();
                            }
                        }
                    }
                }

                break;
            }
            case 2: {
                PageActivity owner = (PageActivity) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if(result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;

                    if(intent != null) {

                        Bundle bundle = intent.getExtras();

                        // Only code 121 acts right away, applying the returned criteria. The other
                        // codes just fill a field or a list for later use.
                        if(code == 121) {
                            if(bundle != null) {
                                owner.searchCriteria = bundle.getParcelable("criterioRicerca");
                                owner.applySearch();
                            }
                        } else if(code == 107) {
                            if(bundle != null) {
                                owner.codeField.setText(bundle.getString("codice"));
                            }
                        } else if(code == 110) {
                            if(bundle != null) {
                                owner.dateField.setText(bundle.getString("nuovaData"));
                            }
                        } else if(code == 111) {
                            if(bundle != null) {
                                owner.selectedCatalogs = bundle.getStringArrayList("listaRicerca");
                            }
                        }

                        // The panel is re-enabled for any code once an Intent comes back with
                        // RESULT_OK, even when the bundle is null or the code matches no branch.
                        AppUtils.setEnabled(owner.panel, true);

                    }
                }

                break;
            }
            case 3: {
                MascheraAcquisizioneFoto owner = (MascheraAcquisizioneFoto) target;

                ActivityResult result = (ActivityResult) value;

                if (result.resultCode == Activity.RESULT_OK) {
                    File scratchFile = null;

                    try {

                        // The picture is read from the shared temporary path plus ".jpg". The
                        // stream is closed as soon as BitmapDrawable has decoded it.
                        scratchFile = new File(AppUtils.tempPicturePath + ".jpg");

                        InputStream stream = new FileInputStream(scratchFile);

                        BitmapDrawable drawable = new BitmapDrawable(owner.getResources(), stream);
                        stream.close();

                        Bitmap bitmap = drawable.getBitmap();
                        if (!owner.cropping) {
                            AppConfig config = AppContext.config;
                        }
                        // A requestId of 701 sends the bitmap to the front picture and any other
                        // id sends it to the back. The boolean tells applyPicture which side it is
                        // filling.
                        if (owner.requestId == 701) {
                            owner.applyPicture(owner.frontPicture, bitmap, true);
                        } else {
                            owner.applyPicture(owner.backPicture, bitmap, false);
                        }

                    } catch (Throwable e) {
                        // Any Throwable, including a failure while decoding a large image, is
                        // logged and then shown to the user for 5000 ms instead of escaping the
                        // callback.
                        AppUtils.logError("Error during retrieve picture by CropView", e);
                        DialogUtils.showMessage(owner, owner.getString(R.string.camera_problem, e.getMessage()), 5000L);
                    } finally {
                        try {
                            // must remove the temporary file
                            if (scratchFile != null) {
                                // A false return from delete is turned into an exception only so
                                // that it reaches the logging catch below. Nothing leaves this
                                // handler, whether decoding succeeded or failed.
                                if (!scratchFile.delete()) {
                                    throw new Exception();
                                }
                            }
                        } catch (Exception e1) {
                            AppUtils.logError("Cannot delete the file in MascheraAcquisizioneFoto.oActivityResult", e1);
                        }
                    }
                }

                break;
            }
            case 5: {
                MascheraClonazione owner = (MascheraClonazione) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if (result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;

                    if (intent != null) {

                        Bundle bundle = intent.getExtras();

                        if (code == 102) {
                            if (bundle != null) {
                                // The text is set first. The edited item is then read back from
                                // the view's tag under R.id.btnSu, and its twin in
                                // cloneHolder.items is found by id.
                                owner.cloneHolder.positionText.setText(bundle.getString("nuovaPosizione"));

                                CollectionItem edited = (CollectionItem) owner.cloneHolder.positionText.getTag(R.id.btnSu);

                                // I retrieve the object from the original set and save in it directly..
                                for (CollectionItem item : owner.cloneHolder.items) {
                                    if (item.id == edited.id) {
                                        // update the copy's position by splitting nuovaPosizione and parsing into first..fourth
                                        String raw = bundle.getString("nuovaPosizione");
                                        if (raw != null) {
                                            String[] tokens = raw.split(" ");
                                            // Each token parses on its own. For example, "3 12 x"
                                            // gives first 3 and second 12, third 0 because the
                                            // parse fails, and fourth 0 because the missing
                                            // token's index error is caught. A null string sets
                                            // all four to 0.
                                            try { item.first = Integer.parseInt(tokens[0]); } catch (final Exception ign) { item.first = 0; }
                                            try { item.second = Integer.parseInt(tokens[1]); } catch (final Exception ign) { item.second = 0; }
                                            try { item.third = Integer.parseInt(tokens[2]); } catch (final Exception ign) { item.third = 0; }
                                            try { item.fourth = Integer.parseInt(tokens[3]); } catch (final Exception ign) { item.fourth = 0; }
                                        } else {
                                            item.first = 0;
                                            item.second = 0;
                                            item.third = 0;
                                            item.fourth = 0;
                                        }
                                        break;
                                    }
                                }
                                // notifyChanged runs after the loop, whether or not any item id
                                // matched.
                                owner.cloneHolder.adapter.notifyChanged();
                            }
                        } else if (code == 110) {
                            if (bundle != null) {
                                owner.cloneHolder.dateText.setText(bundle.getString("nuovaData"));

                                CollectionItem edited = (CollectionItem) owner.cloneHolder.dateText.getTag(R.id.btnSu);

                                // I retrieve the object from the original set and save in it directly..
                                for (CollectionItem item : owner.cloneHolder.items) {
                                    if (item.id == edited.id) {
                                        String newDate = bundle.getString("nuovaData");
                                        // A null date leaves the item's date unchanged, even
                                        // though the text view has already been set from the same
                                        // key.
                                        if (newDate != null) {
                                            item.setDate(newDate);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (code == 114) {
                            CloneHolder holder = owner.cloneHolder;
                            // Request 114 reads no extras. It takes the copy settings from
                            // CollectionSettings.copyFields, putting value into savedFirst and key
                            // into savedSecond.
                            ConfigItem copyFields = CollectionSettings.copyFields;
                            // The copy settings are copied into static fields, so every
                            // CloneHolder sees them, not only this screen's.
                            CloneHolder.savedFirst = copyFields.value;
                            CloneHolder.savedSecond = copyFields.key;
                            holder.adapter.notifyChanged();
                        }
                    }
                }

                break;
            }
            case 6: {
                MascheraDesktop owner = (MascheraDesktop) target;

                ActivityResult result = (ActivityResult) value;

                if(result.resultCode == Activity.RESULT_OK) {

                    if(result.data != null) {

                        // The task is built on the calling thread with the owner and the migration
                        // title. The MigrationTask that receives it, together with the result,
                        // runs on the shared executor.
                        BackupTask task = new BackupTask(owner, R.string.migration);

                        AppContext.executors.executor.execute(new MigrationTask(owner, task, result));

                    }
                }
                break;
            }
            case 7: {
                MascheraDialogSet owner = (MascheraDialogSet) target;

                ActivityResult result = (ActivityResult) value;

                if (result.resultCode == Activity.RESULT_OK) {

                    // The capacity is sized to the full card list because, in the extreme case,
                    // every card can land in matching.
                    owner.matching = new ArrayList<>(AppContext.config.cards.size());
                    owner.others = new ArrayList<>();

                    for (CardItem card : AppContext.config.cards) {
                        // Objects.equals lets a null nation compare without a
                        // NullPointerException. A card whose nation is equal but whose set does
                        // not match still goes to others.
                        if (java.util.Objects.equals(card.nation, owner.nation) &&
                                card.matches(owner.setCode)) {

                            owner.matching.add(card.toLabel());
                        } else {
                            owner.others.add(card.toLabel());
                        }
                    }

                    final TableFixHeaders table = owner.table;

                    // Only the matching labels reach the new SetAdapter, while the others list
                    // stays on the owner.
                    table.setAdapter(new SetAdapter(
                        owner,
                        owner.setsSource,
                        owner.filterValue,
                        owner.matching,
                        table,
                        owner.nation
                    ));
                }
                break;
            }
            case 8: {
                MascheraDownload owner = (MascheraDownload) target;

                ActivityResult result = (ActivityResult) value;

                // The adapter is read before the result code is checked. Its items list is both
                // changed below and passed back to populateTable.
                DownloadTableAdapter tableAdapter = (DownloadTableAdapter) owner.table.getAdapter();

                int code = owner.requestCode;

                if(result.resultCode == Activity.RESULT_OK) {

                    // Under RESULT_OK, codes 109, 122 and 114 go on to populateTable at the end of
                    // this branch. Codes 117, 118 and 126, and any other code, return before it.
                    if(code == 109) {
                        if(result.data == null || result.data.getExtras() == null) return;

                        // getInt gives 0 when the key is absent. Only the first coin with that id
                        // is updated. For example, 3 positions give count 3 and selected true,
                        // while null positions give count 0 and selected false.
                        int coinId = result.data.getExtras().getInt("POS_MONETA_FOR_CLONE");

                        for(Coin coin : tableAdapter.items) {
                            if(coin.coinId == coinId) {

                                List<CollectionItem> poss = coin.positions;

                                coin.count = poss == null ? 0 : poss.size();

                                coin.selected = coin.count > 0;

                                break;
                            }
                        }

                    } else if(code == 118) {
                        if(result.data == null || result.data.getExtras() == null) return;

                        String nuovaPosizione = result.data.getExtras().getString("nuovaPosizione");

                        // Child 1 and child 2 of pendingPositionRow are the two position buttons.
                        // Request 118 copies the new position into child 2 only when child 1
                        // names the same book. Otherwise it schedules a refresh in 250 ms.
                        MyTextButton pendingPosition = (MyTextButton) owner.pendingPositionRow.getChildAt(1);

                        if(CountryLookup.sameText(AppUtils.getText(pendingPosition), nuovaPosizione)) {
                            MyTextButton targetText = (MyTextButton) owner.pendingPositionRow.getChildAt(2);

                            targetText.setText(nuovaPosizione);
                        } else {
                            AppUtils.scheduleRefresh(owner, 250);
                        }

                        return;

                    } else if(code == 117) {
                        if(result.data == null || result.data.getExtras() == null) return;

                        String nuovaPosizione = result.data.getExtras().getString("nuovaPosizione");

                        MyTextButton pendingPosition = (MyTextButton) owner.pendingPositionRow.getChildAt(2);

                        // Code 117 mirrors 118 with the children swapped. It compares child 2 with
                        // the new position and writes into child 1.
                        if(CountryLookup.sameText(nuovaPosizione, AppUtils.getText(pendingPosition))) {
                            MyTextButton targ = (MyTextButton) owner.pendingPositionRow.getChildAt(1);

                            targ.setText(result.data.getExtras().getString("nuovaPosizione"));
                        } else {
                            AppUtils.scheduleRefresh(owner, 250);
                        }

                        return;

                    } else if(code == 122) {

                        if(owner.downloadButton.getVisibility() != View.VISIBLE) {

                            // se non sto selezionando, allora esco e ritorno il risultato
                            Intent intent = new Intent();

                            // This exit happens before the extras are checked, so a result without
                            // extras still closes the screen.
                            owner.setResult(Activity.RESULT_OK, intent);

                            owner.finish();

                            return;

                        }

                        if(result.data == null || result.data.getExtras() == null) return;

                        int pos = result.data.getExtras().getInt("posizione");

                        // "posizione" is an index into tableAdapter.items and must be in range for that
                        // list.
                        Coin coin = tableAdapter.items.get(pos);

                        // Only the selected flag changes here; the coin's count and positions keep
                        // their current values.
                        coin.selected = true;

                    } else if(code == 126) {

                        // Login stays enabled only while CachedList.colnectAccount is non-empty. The icon is
                        // reset when it is not.
                        owner.loginButton.setEnabled(CachedList.colnectAccount.length() > 0);

                        if(!owner.loginButton.isEnabled()) {
                            owner.updateLoginIcon(0);
                        }

                        return;

                    } else if(code != 114) {
                        return;
                    }

                } else if(result.resultCode == Activity.RESULT_CANCELED) {

                    // A cancel matters only for request 122 while downloadButton is visible. It
                    // undoes the coin's selection by clearing selected, count and positions.
                    if(code != 122 || owner.downloadButton.getVisibility() != View.VISIBLE) return;

                    Intent intent = result.data;

                    if(intent == null || intent.getExtras() == null) return;

                    int pos = intent.getExtras().getInt("posizione");

                    Coin coin = tableAdapter.items.get(pos);

                    coin.selected = false;
                    coin.count = 0;
                    coin.positions = null;

                } else return;

                // The table is rebuilt from the same items list the adapter already holds, keeping
                // its listType, with null passed as the middle argument.
                owner.populateTable(tableAdapter.items, null, tableAdapter.listType);

                break;
            }
            case 9: {
                MascheraFileChooser owner = (MascheraFileChooser) target;

                ActivityResult result = (ActivityResult) value;

                if (result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;
                    if (intent != null && intent.getData() != null) {
                        // The read permission is made persistable before openFile, so the URI
                        // stays readable after this callback, including across restarts. The value
                        // -1 is passed as openFile's second argument.
                        owner.getContentResolver().takePersistableUriPermission(intent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        owner.openFile(intent.getData().toString(), -1);
                    }
                }

                break;
            }
            case 10: {
                MascheraGriglia owner = (MascheraGriglia) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if (result.resultCode == Activity.RESULT_OK) {

                    // Code 114 only drops fotoAdapter and reloads with the paging untouched. Every
                    // other code needs extras and then resets the paging state, so loadGrid starts
                    // from pointer 0 with no back history.
                    if(code == 114) {

                        owner.fotoAdapter = null;

                    } else {

                        Intent intent = result.data;

                        if (intent == null || intent.getExtras() == null) return;

                        owner.backPointers.clear();

                        owner.startPointer = 0;

                        owner.startNextPage = -1;

                        if(code == 121) {

                            owner.searchCriteria = result.data.getExtras().getParcelable("criterioRicerca");

                        } else if(code == 111 || code == 137) {

                            // Codes 111 and 137 first create a default criteria when none exists.
                            // applyFilter then updates slot 1 for 111 or slot 2 for 137, and
                            // noFilter becomes true when the resulting list is null or empty.
                            if(owner.searchCriteria == null) {

                                owner.searchCriteria = SearchCriteria.create(null, false, null, 0);

                            }

                            owner.searchCriteria.filterValues = CardItem.applyFilter(owner.searchCriteria.filterValues, code == 111 ? 1 : 2, result.data.getExtras().getStringArrayList("listaRicerca"));

                            owner.searchCriteria.noFilter = owner.searchCriteria.filterValues == null || owner.searchCriteria.filterValues.isEmpty();

                        } else {
                            // An unknown code returns before loadGrid, but only after the paging
                            // state above has already been reset.
                            return;
                        }
                    }

                    owner.loadGrid();

                }

                break;
            }
            case 11: {
                MascheraNazione owner = (MascheraNazione) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if (result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;

                    Bundle bundle = intent == null ? null : intent.getExtras();

                    // Code 131 copies the name and the "codice2" code into the edits and then runs
                    // ScreenActionRunnable on the executor.
                    if(code == 131 && bundle != null) {

                        owner.nameEdit.setText(bundle.getString("nome"));

                        owner.codeEdit.setText(bundle.getString("codice2"));

                        AppContext.executors.executor.execute(new ScreenActionRunnable(owner));

                    } else if(code == 127) {
                        owner.finish();
                    } else if(intent != null && intent.getData() != null && (owner.requestCode == 204 || owner.requestCode == 205 || owner.requestCode == 206)) {

                        // Codes 204 to 206 need a data URI. The read permission is persisted
                        // before the intent is handed to ArgumentUiTaskRunnable, which runs off
                        // the calling thread.
                        owner.getContentResolver().takePersistableUriPermission(intent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        AppContext.executors.executor.execute(new ArgumentUiTaskRunnable(owner, intent));
                    }
                }
                break;
            }
            case 12: {
                MascheraTabelle owner = (MascheraTabelle) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if (result.resultCode == Activity.RESULT_OK) {

                    // reload runs after every RESULT_OK, including unmatched codes and results
                    // that carry no extras.
                    if(code == 121) {

                        SearchCriteria criteria;

                        Intent intent = result.data;

                        if (intent != null && intent.getExtras() != null) {
                            criteria = result.data.getExtras().getParcelable("criterioRicerca");

                            owner.criteria = criteria;

                            // filterCheck ends up checked only when the criteria are non-null, not
                            // wholeSet, and of filterType 1. A null parcel clears both the
                            // criteria and the check.
                            owner.filterCheck.setChecked(criteria != null && !criteria.wholeSet && criteria.filterType == 1);

                        }


                    } else if(code == 111) {

                        Intent intent = result.data;

                        if (intent != null && intent.getExtras() != null) {

                            if(owner.criteria == null) {

                                owner.criteria = SearchCriteria.create(null, false, null, 0);

                            }

                            // Code 111 updates filter slot 1 and code 137 below updates slot 2,
                            // each creating a default criteria first when none exists.
                            owner.criteria.filterValues = CardItem.applyFilter(owner.criteria.filterValues, 1, result.data.getExtras().getStringArrayList("listaRicerca"));

                            owner.criteria.noFilter = owner.criteria.filterValues == null || owner.criteria.filterValues.isEmpty();

                        }

                    } else if(code == 137) {

                        Intent intent = result.data;

                        if (intent != null && intent.getExtras() != null) {

                            if(owner.criteria == null) {

                                owner.criteria = SearchCriteria.create(null, false, null, 0);

                            }

                            owner.criteria.filterValues = CardItem.applyFilter(owner.criteria.filterValues, 2, result.data.getExtras().getStringArrayList("listaRicerca"));

                            owner.criteria.noFilter = owner.criteria.filterValues == null || owner.criteria.filterValues.isEmpty();

                        }

                    }

                    owner.reload();

                }

                break;
            }
            case 13: {
                MascheraWantedList owner = (MascheraWantedList) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if (result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;

                    Bundle bundle = intent == null ? null : intent.getExtras();

                    // Codes 106 and 121 refill the list with true, and code 114 refills it with
                    // false.
                    if(code == 106) {

                        owner.fillList(true);

                    } else if(code == 121) {

                        if(bundle == null) return;

                        // criteria is a static field, so the chosen criteria apply to every
                        // MascheraWantedList instance, not only this owner.
                        MascheraWantedList.criteria = bundle.getParcelable("criterioRicerca");

                        owner.fillList(true);

                    } else if(code == 301) {

                        if (bundle != null) {

                            // When "dialogForCloud" is set, the import uses the remote file name
                            // and a null URI. Otherwise the local path is parsed as a URI, and
                            // nothing happens if the path is missing.
                            if (bundle.getBoolean("dialogForCloud")) {

                                owner.importFile(null, bundle.getString("nomeFileRemoto"));

                            } else {

                                String filePath = bundle.getString("nomeFileLocale");

                                if (filePath != null) {

                                    owner.importFile(Uri.parse(filePath), null);
                                }
                            }
                        }

                    } else if(code == 114) {

                        owner.fillList(false);

                    } else if(code == 115) {
                        if (bundle != null) {
                            // The action for code 115 runs on the executor with the whole bundle
                            // passed to ActionTask.
                            AppContext.executors.executor.execute(new ActionTask(owner, bundle));
                        }
                    }
                } else if (code == 115) {
                    // A new stamp not saved (Cancel, Back) leaves the sets and groups it was put in (id 0).
                    AppUtils.dropUnsavedCardLinks();
                }
                break;
            }
            case 14: {
                MascheraValute owner = (MascheraValute) target;

                ActivityResult result = (ActivityResult) value;

                if (result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;

                    Bundle bundle = intent == null ? null : intent.getExtras();

                    if(bundle != null) {
                        // The reply renames "codice" to "codice2" and keeps "nome". These are the
                        // two keys the code-131 branch for MascheraNazione reads.
                        Bundle res = new Bundle();

                        res.putString("codice2", result.data.getExtras().getString("codice"));

                        res.putString("nome", result.data.getExtras().getString("nome"));

                        Intent reply = new Intent();

                        reply.putExtras(res);

                        // setResult is called before finish, so the reply is what the calling
                        // screen receives.
                        owner.setResult(Activity.RESULT_OK, reply);

                        owner.finish();
                    }
                }
                break;
            }
            default: {
                MascheraInserimento owner = (MascheraInserimento) target;

                ActivityResult result = (ActivityResult) value;

                int code = owner.requestCode;

                if (result.resultCode == Activity.RESULT_OK) {

                    Intent intent = result.data;

                    if(intent != null) {

                        Bundle bundle = intent.getExtras();

                        if(bundle != null) {

                            if(code == 103) {

                                // km is applied only when non-empty, while anno is applied
                                // whenever it is non-null, so an empty year clears the field. Each
                                // int code is applied only when non-zero, because getInt returns 0
                                // for an absent key and 0 therefore keeps the current code and
                                // text.
                                String km = bundle.getString("km");

                                if(km != null && km.length() > 0) {
                                    owner.kmEdit.setText(km);
                                }

                                String anno = bundle.getString("anno");

                                if(anno != null) {
                                    owner.yearEdit.setText(anno);
                                }

                                if(bundle.getInt("tipologia") != 0) {
                                    owner.typeCode = bundle.getInt("tipologia");
                                    owner.typeEdit.setText(ColnectCache.lookupName(owner.typeCode, CachedList.typologyList));
                                }

                                if(bundle.getInt("bordo") != 0) {
                                    owner.borderCode = bundle.getInt("bordo");
                                    owner.borderEdit.setText(ColnectCache.lookupName(owner.borderCode, CachedList.borderList));
                                }

                                if(bundle.getInt("filigrana") != 0) {
                                    owner.watermarkCode = bundle.getInt("filigrana");
                                    owner.watermarkEdit.setText(ColnectCache.lookupName(owner.watermarkCode, CachedList.watermarkList));
                                }

                                if(bundle.getInt("tipoStampa") != 0) {
                                    owner.printTypeCode = bundle.getInt("tipoStampa");
                                    owner.printTypeEdit.setText(ColnectCache.lookupName(owner.printTypeCode, CachedList.printTypeList));
                                }

                                // colors is replaced only when "colori" is present, and it is read
                                // back as a string list.
                                if(bundle.getSerializable("colori") != null) {
                                    owner.colors = bundle.getStringArrayList("colori");
                                }

                                // bookmarkId is always overwritten and becomes null when the key
                                // is absent.
                                owner.bookmarkId = bundle.getString("bookmarkForCoin");

                            } else if(code == 104) {

                                int type = bundle.getInt("tipo");

                                List<Integer> values = bundle.getIntegerArrayList("listaIdx");

                                // val is the first entry of "listaIdx", or 0 when the list is
                                // missing or empty. For example, a list of [7, 9] with tipo 2 sets
                                // watermarkCode to 7 and shows the name from watermarkList.
                                int val = values == null || values.size() == 0 ? 0 : (Integer) values.get(0);

                                if(type == 1) {
                                    owner.borderEdit.setText(ColnectCache.lookupName(val, CachedList.borderList));
                                    owner.borderCode = val;
                                } else if(type == 2) {
                                    owner.watermarkEdit.setText(ColnectCache.lookupName(val, CachedList.watermarkList));
                                    owner.watermarkCode = val;
                                } else if(type == 3) {
                                    owner.printTypeEdit.setText(ColnectCache.lookupName(val, CachedList.printTypeList));
                                    owner.printTypeCode = val;
                                } else if(type == 4) {
                                    owner.typeEdit.setText(ColnectCache.lookupName(val, CachedList.typologyList));
                                    owner.typeCode = val;
                                } else {

                                    // Any tipo other than 1 to 4 replaces colors with every id as
                                    // a string, so [3, 5] becomes "3" and "5". colors must already
                                    // be non-null for clear to run.
                                    owner.colors.clear();

                                    if(values != null) {
                                        for (Integer i : values) {
                                            owner.colors.add("" + i);
                                        }
                                    }
                                }
                            }

                            // The panel is re-enabled only when result extras arrived, and it
                            // stays disabled in read-only mode (the setting CHECKREADONLY).
                            AppUtils.setEnabled(owner.panel, !CollectionSettings.isReadOnly());
                        }

                    }

                }
                break;
            }
        }
    }


    @Override
    public void onColorSelected(int value) {
        MascheraAppuntiGrafici owner = (MascheraAppuntiGrafici) target;
        // A value of 0, which is fully transparent, becomes opaque Color.BLACK; any other color is
        // passed through unchanged.
        owner.colorPicker.setCurrColor(value == 0 ? Color.BLACK : value);
    }

    @Override
    public void onItemClick(ActionItem item) {
        BaseActivity owner = (BaseActivity) target;
        // Action ids 1 to 6 map to game title strings. Any other id leaves titleId at 0, so the
        // title is not changed.
        int titleId = 0;
        switch (item.actionId) {
            case 1:
                titleId = R.string.identify_game_title;
                break;
            case 2:
                titleId = R.string.compare_game_title;
                break;
            case 3:
                titleId = R.string.memory_game_title;
                break;
            case 4:
                titleId = R.string.fifteen_game_title;
                break;
            case 5:
                titleId = R.string.mine_game_title;
                break;
            case 6:
                titleId = R.string.identify_flag_game;
                break;

        }
        if(titleId != 0) {
            owner.setTitleRes(titleId);
        }
    }
}
