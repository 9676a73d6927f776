/*
 * Handles the button click of an app dialog. It runs the one operation chosen by the constructor
 * that built the listener. Each constructor stores its screen or action in target, together with a
 * kind code, and onClick switches on that code to cast target back and act on it. Most cases
 * change the shared AppContext data or CollectionSettings and then hand the slow work to
 * AppContext.executors.executor. Some cases cancel the dialog themselves, and others pass it to
 * the background task or leave it open.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.TableLayout;

import app.dispatch.ScreenActionRunnable;
import app.dispatch.ArgumentDispatchRunnable;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.model.PositionFormatter;
import app.page.RemoveNationTask;
import app.positions.PositionEntry;
import app.result.AppContext;
import app.result.DialogUtils;
import app.ui.tasks.BulkSaveTask;
import app.ui.tasks.PageActivity;
import app.ui.tasks.PagedScreen;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * The object given to the constructor; onClick casts it to the type that kind names, so the
     * two are always set together.
     */
    public final Object target;
    /**
     * Dispatch code from 0 to 10, one per constructor; kind 10 (MascheraWantedList) is reached
     * through the switch's default branch.
     */
    public final int kind;

    public ActionClickListener(Action action) {
        kind = 0;
        target = action;
    }

    public ActionClickListener(PagedScreen screen) {
        kind = 1;
        target = screen;
    }

    public ActionClickListener(PageActivity screen) {
        kind = 2;
        target = screen;
    }

    public ActionClickListener(MascheraColoriApp screen) {
        kind = 3;
        target = screen;
    }

    public ActionClickListener(MascheraDesktop screen) {
        kind = 4;
        target = screen;
    }

    public ActionClickListener(MascheraDialogConfigColnect screen) {
        kind = 5;
        target = screen;
    }

    public ActionClickListener(MascheraDialogSpostaPagina screen) {
        kind = 6;
        target = screen;
    }

    public ActionClickListener(MascheraFoto screen) {
        kind = 7;
        target = screen;
    }

    public ActionClickListener(MascheraFotoAggiuntive screen) {
        kind = 8;
        target = screen;
    }

    public ActionClickListener(MascheraNazione screen) {
        kind = 9;
        target = screen;
    }

    public ActionClickListener(MascheraWantedList screen) {
        kind = 10;
        target = screen;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        int indice;

        switch (kind) {

        case 0:
            ((Action) target).execute();
            d.cancel();
            return;

        case 1:
            // The nation is taken out of the shared list here, on the calling thread, before the
            // background task runs; the task gets the removed nation and the dialog, and the
            // dialog is not cancelled in this branch.
            Nation removed = AppContext.data.nations.remove(((PagedScreen) target).selectedIndex);
            AppContext.executors.executor
                    .execute(new RemoveNationTask((PagedScreen) target, removed, d));
            return;

        case 2:
            // Bulk save runs in the background with argument 0, and the dialog is left for the
            // task or the caller to close.
            AppContext.executors.executor
                    .execute(new BulkSaveTask((PageActivity) target, 0));
            return;

        // Clears the colour row awaiting removal and closes the dialog, leaving the table
        // unchanged.
        case 3:
            ((MascheraColoriApp) target).colorRow = null;
            d.cancel();
            return;

        // Opens the system folder picker through the screen's launcher; this branch does not
        // cancel the dialog.
        case 4:
            ((MascheraDesktop) target)
                    .launcher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), null);
            return;

        // Clears the pending catalogue row and closes the dialog, without removing the row from
        // its table.
        case 5:
            ((MascheraDialogConfigColnect) target).pendingRow = null;
            d.cancel();
            return;

        case 6:
            MascheraDialogSpostaPagina moveScreen = (MascheraDialogSpostaPagina) target;
            // The formatter ids come from the selected spinner items and are matched against
            // CollectionSettings.books below.
            int daFormatterId = ((PositionFormatter) moveScreen.fromSpinner.getSelectedItem()).id;
            int aFormatterId = ((PositionFormatter) moveScreen.toSpinner.getSelectedItem()).id;
            // Spinner positions are zero-based page indexes within each formatter's items list.
            int daPos = moveScreen.fromPositionSpinner.getSelectedItemPosition();
            int aPos = moveScreen.toPositionSpinner.getSelectedItemPosition();
            PositionFormatter da = null;
            PositionFormatter a = null;
            // If there are no books, or either id is not found, nothing moves, but the dialog is
            // still cancelled at the end.
            if (CollectionSettings.books != null) {
                for (PositionFormatter fmt : CollectionSettings.books) {
                    if (fmt.id == daFormatterId) {
                        da = fmt;
                    }
                    if (fmt.id == aFormatterId) {
                        a = fmt;
                    }
                }
                if (da != null && a != null) {
                    // After remove, the later pages in the same list shift left by one. So when
                    // moving forward within one formatter, the insert index drops by one: moving
                    // index 1 to index 4 removes at 1 and adds at 3.
                    PositionEntry posizione = da.items.remove(daPos);
                    a.items.add(daFormatterId == aFormatterId && aPos > daPos ? aPos - 1 : aPos, posizione);
                    // Coins store pages one-based in posLevel2, so both positions are converted
                    // before the coins are renumbered.
                    daPos++;
                    aPos++;
                    // Nation e Moneta da aggiornare
                    List<Coin> monete = new ArrayList<>();
                    List<Coin2> monete2 = new ArrayList<>();
                    if (daFormatterId == aFormatterId) {

                        // Matches the insert index used above. Moving index 1 to 4 gives pages
                        // daPos=2 and aPos=5-1=4, and the moved page lands at page 4.
                        if (aPos > daPos) {
                            aPos--;
                        }
                        // For a move within one formatter, the coins on the moved page take page
                        // aPos. Moving forward (2→4), pages 3 and 4 drop by one. Moving back
                        // (5→2), pages 2 to 4 rise by one. The other coins are skipped and not
                        // added to monete.
                        for (Nation nation : AppContext.data.nations) {
                            for (Coin coin : nation.coins) {
                                if (coin.posLevel1 == daFormatterId) {
                                    int page = coin.posLevel2;
                                    if (page == (daPos)) {
                                        coin.posLevel2 = (aPos);
                                    } else if (page > (daPos) && page <= (aPos)) {
                                        coin.posLevel2 = (page - 1);
                                    } else if (page >= (aPos) && page < (daPos)) {
                                        coin.posLevel2 = (page + 1);
                                    } else {
                                        continue;
                                    }
                                    monete.add(coin);
                                }
                            }
                        }
                        // Wanted-list items follow the same renumbering as the collection coins
                        // and are collected in monete2.
                        for (Coin2 coin : AppContext.data.wantedList) {
                            if (coin.posLevel1 == daFormatterId) {
                                int page = coin.posLevel2;
                                if (page == (daPos)) {
                                    coin.posLevel2 = (aPos);
                                } else if (page > (daPos) && page <= (aPos)) {
                                    coin.posLevel2 = (page - 1);
                                } else if (page >= (aPos) && page < (daPos)) {
                                    coin.posLevel2 = (page + 1);
                                } else {
                                    continue;
                                }
                                monete2.add(coin);
                            }
                        }

                    } else {
                        // For a move between formatters, the source pages after the moved one
                        // close the gap, and the moved page's coins change formatter and take page
                        // aPos. The target pages from aPos on shift up. Moving A page 3 to B page
                        // 1, A pages 4+ drop by one, A page 3 becomes B page 1, and all B pages
                        // rise by one.
                        for (Nation nation : AppContext.data.nations) {
                            for (Coin coin : nation.coins) {
                                if (coin.posLevel1 == daFormatterId && coin.posLevel2 > (daPos)) {
                                    int page = coin.posLevel2;
                                    coin.posLevel2 = (page - 1);
                                    monete.add(coin);
                                } else if (coin.posLevel1 == daFormatterId && coin.posLevel2 == (daPos)) {
                                    coin.posLevel1 = (aFormatterId);
                                    coin.posLevel2 = (aPos);
                                    monete.add(coin);
                                } else if (coin.posLevel1 == aFormatterId && coin.posLevel2 >= (aPos)) {
                                    int page = coin.posLevel2;
                                    coin.posLevel2 = (page + 1);
                                    monete.add(coin);
                                }
                            }
                        }
                        for (Coin2 coin : AppContext.data.wantedList) {
                            if (coin.posLevel1 == daFormatterId && coin.posLevel2 > (daPos)) {
                                int page = coin.posLevel2;
                                coin.posLevel2 = (page - 1);
                                monete2.add(coin);
                            } else if (coin.posLevel1 == daFormatterId && coin.posLevel2 == daPos) {
                                coin.posLevel1 = aFormatterId;
                                coin.posLevel2 = aPos;
                                monete2.add(coin);
                            } else if (coin.posLevel1 == aFormatterId && coin.posLevel2 >= aPos) {
                                int page = coin.posLevel2;
                                coin.posLevel2 = (page + 1);
                                monete2.add(coin);
                            }
                        }
                    }
                    // Only the formatters whose page lists changed are passed: one when source and
                    // target are the same, otherwise both.
                    PositionFormatter[] formattatori = daFormatterId != aFormatterId
                            ? new PositionFormatter[]{da, a} : new PositionFormatter[]{da};
                    // The changed formatters and only the coins whose position changed are
                    // persisted in the background.
                    AppContext.executors.executor
                            .execute(new ReorderPositionsTask(moveScreen, formattatori, monete, monete2));
                }
            }
            // Reached whether or not a page was moved.
            d.cancel();
            return;

        case 7:
            MascheraFoto photoScreen = (MascheraFoto) target;
            // For a coin's picture, the crop is saved asynchronously and a preview is shown.
            // Otherwise the crop is stored as JPEG bytes on photoFile.
            Bitmap cropped = photoScreen.cropView.getCroppedBitmap();
            if (photoScreen.coin != null) {
                try {
                    AppContext.executors.executor
                            .execute(new ArgumentDispatchRunnable(photoScreen, cropped));
                    // The preview keeps the crop's aspect ratio at screen width. A 1000×500 crop
                    // on a 1080-wide display becomes 1080×540.
                    Point display = AppUtils.getScreenSize(photoScreen);
                    int height = cropped.getHeight() * display.x / cropped.getWidth();
                    Bitmap scaled = null;
                    // If scaling fails, scaled stays null and the preview is set to no image,
                    // while the views still switch.
                    try {
                        scaled = Bitmap.createScaledBitmap(cropped, display.x, height, true);
                    } catch (Throwable ignored) {
                    }
                    photoScreen.preview.setImageBitmap(scaled);
                    photoScreen.preview.setVisibility(View.VISIBLE);
                    photoScreen.confirmButton.setVisibility(View.VISIBLE);
                    photoScreen.cropView.setVisibility(View.GONE);
                    photoScreen.cancelButton.setVisibility(View.GONE);
                    photoScreen.hint.setVisibility(View.GONE);
                } catch (Throwable t) {
                    DialogUtils.showMessage(photoScreen, photoScreen.getString(R.string.cannot_save_picture)
                            + ": " + t.toString(), 5000L);
                }
            } else {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG quality, and the byte array is stored before the
                // screen action is queued.
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                photoScreen.photoFile.data = jpeg.toByteArray();
                AppContext.executors.executor
                        .execute(new ScreenActionRunnable(photoScreen));
            }
            return;

        case 8:
            MascheraFotoAggiuntive picturesScreen = (MascheraFotoAggiuntive) target;
            indice = picturesScreen.index;
            // The task runs only for an index inside the adapter's items; -1 or an out-of-range
            // index does nothing. The dialog is not cancelled in this branch.
            if (indice > -1 && indice < picturesScreen.adapter.items.size()) {
                AppContext.executors.executor
                        .execute(new ScreenActionRunnable(picturesScreen));
            }
            return;

        case 9:
            MascheraNazione nationScreen = (MascheraNazione) target;
            // Removes the pending country row from the table that holds it and clears the
            // reference, so countryRow must be non-null here.
            TableLayout table = (TableLayout) (nationScreen.countryRow.getParent());
            table.removeView(nationScreen.countryRow);
            nationScreen.countryRow = null;
            // The confirm button becomes enabled again unless the screen is locked.
            AppUtils.setEnabled(nationScreen.confirmButton, !nationScreen.locked);
            d.cancel();
            return;

        default:
            // Kind 10: the dialog itself is passed to the background runnable, which is left to
            // close it.
            MascheraWantedList wantedScreen = (MascheraWantedList) target;
            AppContext.executors.executor
                    .execute(new ArgumentDispatchRunnable(wantedScreen, d));
            return;

        }
    }
}
