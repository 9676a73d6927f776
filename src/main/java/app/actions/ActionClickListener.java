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
import app.ui.tasks.BookmarkSaveTask;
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
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Same dispatch scheme as DialogClickListener: kind, set by the constructor, fixes the type of
 * target, and the default branch is kind 10.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Action me) {
        kind = 0;
        target = me;
    }

    public ActionClickListener(PagedScreen me) {
        kind = 1;
        target = me;
    }

    public ActionClickListener(PageActivity me) {
        kind = 2;
        target = me;
    }

    public ActionClickListener(MascheraColoriApp me) {
        kind = 3;
        target = me;
    }

    public ActionClickListener(MascheraDesktop me) {
        kind = 4;
        target = me;
    }

    public ActionClickListener(MascheraDialogConfigColnect me) {
        kind = 5;
        target = me;
    }

    public ActionClickListener(MascheraDialogSpostaPagina me) {
        kind = 6;
        target = me;
    }

    public ActionClickListener(MascheraFoto me) {
        kind = 7;
        target = me;
    }

    public ActionClickListener(MascheraFotoAggiuntive me) {
        kind = 8;
        target = me;
    }

    public ActionClickListener(MascheraNazione me) {
        kind = 9;
        target = me;
    }

    public ActionClickListener(MascheraWantedList me) {
        kind = 10;
        target = me;
    }

    @Override
    public final void onClick(DialogInterface d, int s) {
        int indice;

        switch (kind) {

        case 0:
            ((Action) target).execute();
            d.cancel();
            return;

        case 1:
            // The nation leaves the in-memory list on the UI thread right away. Persisting the
            // removal and closing the dialog d are handed to RemoveNationTask.
            Nation pd = AppContext.data.nations.remove(((PagedScreen) target).selectedIndex);
            ((ThreadPoolExecutor) AppContext.executors.executor)
                    .execute(new RemoveNationTask((PagedScreen) target, pd, d));
            return;

        case 2:
            ((ThreadPoolExecutor) AppContext.executors.executor)
                    .execute(new BookmarkSaveTask((PageActivity) target, 0));
            return;

        case 3:
            ((MascheraColoriApp) target).colorRow = null;
            d.cancel();
            return;

        // Opens the system folder picker. The dialog is not cancelled here.
        case 4:
            ((MascheraDesktop) target)
                    .launcher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), null);
            return;

        case 5:
            ((MascheraDialogConfigColnect) target).pendingRow = null;
            d.cancel();
            return;

        // Moves one position entry from formatter da, slot daPos, to formatter a, slot aPos. It
        // then renumbers every Coin and Coin2 that refers to the affected slots.
        case 6:
            MascheraDialogSpostaPagina dn = (MascheraDialogSpostaPagina) target;
            int daFormatterId = ((PositionFormatter) dn.fromSpinner.getSelectedItem()).id;
            int aFormatterId = ((PositionFormatter) dn.toSpinner.getSelectedItem()).id;
            int daPos = dn.fromPositionSpinner.getSelectedItemPosition();
            int aPos = dn.toPositionSpinner.getSelectedItemPosition();
            PositionFormatter da = null;
            PositionFormatter a = null;
            if (GraphConfig.positions != null) {
                for (PositionFormatter fmt : GraphConfig.positions) {
                    if (fmt.id == daFormatterId) {
                        da = fmt;
                    }
                    if (fmt.id == aFormatterId) {
                        a = fmt;
                    }
                }
                if (da != null && a != null) {
                    PositionEntry posizione = da.items.remove(daPos);
                    // When the move stays in one list and goes forward, removing the entry first
                    // shifts later slots down by one. Example: moving 1 to 4 inserts at index 3.
                    a.items.add(daFormatterId == aFormatterId && aPos > daPos ? aPos - 1 : aPos, posizione);
                    // Spinner indexes are 0-based and coin positions are 1-based. Slot 1 to slot 4
                    // becomes daPos 2 and aPos 5.
                    daPos++;
                    aPos++;
                    // Nation e Moneta da aggiornare
                    List<Coin> monete = new ArrayList<>();
                    List<Coin2> monete2 = new ArrayList<>();
                    if (daFormatterId == aFormatterId) {

                        if (aPos > daPos) {
                            // Mirrors the insert index. In the example aPos becomes 4, so the coin
                            // at 2 goes to 4 and coins at 3 and 4 move to 2 and 3. Moving backward
                            // from 5 to 2 sends 5 to 2 and shifts 2 through 4 up to 3 through 5.
                            aPos--;
                        }
                        for (Nation pdt : AppContext.data.nations) {
                            for (Coin mon : pdt.coins) {
                                if (mon.posLevel1 == daFormatterId) {
                                    int m2 = mon.posLevel2;
                                    if (m2 == (daPos)) {
                                        mon.posLevel2 = (aPos);
                                    } else if (m2 > (daPos) && m2 <= (aPos)) {
                                        mon.posLevel2 = (m2 - 1);
                                    } else if (m2 >= (aPos) && m2 < (daPos)) {
                                        mon.posLevel2 = (m2 + 1);
                                    } else {
                                        // Coins outside the moved range keep their position and
                                        // are not collected for saving.
                                        continue;
                                    }
                                    monete.add(mon);
                                }
                            }
                        }
                        for (Coin2 mon : AppContext.data.coin2s) {
                            if (mon.posLevel1 == daFormatterId) {
                                int m2 = mon.posLevel2;
                                if (m2 == (daPos)) {
                                    mon.posLevel2 = (aPos);
                                } else if (m2 > (daPos) && m2 <= (aPos)) {
                                    mon.posLevel2 = (m2 - 1);
                                } else if (m2 >= (aPos) && m2 < (daPos)) {
                                    mon.posLevel2 = (m2 + 1);
                                } else {
                                    continue;
                                }
                                monete2.add(mon);
                            }
                        }

                    } else {
                        // Across formatters, later coins in the source close the gap and the moved
                        // coin takes the target slot. Target coins at or after aPos shift up by
                        // one. The else-if chain changes each coin only once.
                        for (Nation pdt : AppContext.data.nations) {
                            for (Coin mon : pdt.coins) {
                                if (mon.posLevel1 == daFormatterId && mon.posLevel2 > (daPos)) {
                                    int m2 = mon.posLevel2;
                                    mon.posLevel2 = (m2 - 1);
                                    monete.add(mon);
                                } else if (mon.posLevel1 == daFormatterId && mon.posLevel2 == (daPos)) {
                                    mon.posLevel1 = (aFormatterId);
                                    mon.posLevel2 = (aPos);
                                    monete.add(mon);
                                } else if (mon.posLevel1 == aFormatterId && mon.posLevel2 >= (aPos)) {
                                    int m2 = mon.posLevel2;
                                    mon.posLevel2 = (m2 + 1);
                                    monete.add(mon);
                                }
                            }
                        }
                        for (Coin2 mon : AppContext.data.coin2s) {
                            if (mon.posLevel1 == daFormatterId && mon.posLevel2 > (daPos)) {
                                int m2 = mon.posLevel2;
                                mon.posLevel2 = (m2 - 1);
                                monete2.add(mon);
                            } else if (mon.posLevel1 == daFormatterId && mon.posLevel2 == daPos) {
                                mon.posLevel1 = aFormatterId;
                                mon.posLevel2 = aPos;
                                monete2.add(mon);
                            } else if (mon.posLevel1 == aFormatterId && mon.posLevel2 >= aPos) {
                                int m2 = mon.posLevel2;
                                mon.posLevel2 = (m2 + 1);
                                monete2.add(mon);
                            }
                        }
                    }
                    // Only the changed formatters and coins are passed to the task for saving.
                    PositionFormatter[] formattatori = daFormatterId != aFormatterId
                            ? new PositionFormatter[]{da, a} : new PositionFormatter[]{da};
                    ((ThreadPoolExecutor) AppContext.executors.executor)
                            .execute(new ReorderPositionsTask(dn, formattatori, monete, monete2));
                }
            }
            d.cancel();
            return;

        case 7:
            MascheraFoto m3 = (MascheraFoto) target;
            // For a coin's picture, the crop is saved asynchronously and a preview is shown.
            // Otherwise the crop is stored as JPEG bytes on photoFile.
            Bitmap b1 = m3.cropView.getCroppedBitmap();
            if (m3.coin != null) {
                try {
                    ((ThreadPoolExecutor) AppContext.executors.executor)
                            .execute(new ArgumentDispatchRunnable(m3, b1));
                    Point r = AppUtils.getDisplaySize(m3);
                    // Keeps the aspect ratio at the display width. A 2000×1500 crop on a 1080-wide
                    // display gives a height of 810.
                    int height = b1.getHeight() * r.x / b1.getWidth();
                    Bitmap scaled = null;
                    try {
                        scaled = Bitmap.createScaledBitmap(b1, r.x, height, true);
                    } catch (Throwable ignored) {
                    }
                    m3.preview.setImageBitmap(scaled);
                    m3.preview.setVisibility(View.VISIBLE);
                    m3.confirmButton.setVisibility(View.VISIBLE);
                    m3.cropView.setVisibility(View.GONE);
                    m3.cancelButton.setVisibility(View.GONE);
                    m3.hint.setVisibility(View.GONE);
                } catch (Throwable t) {
                    DialogUtils.show(m3, m3.getString(R.string.cannot_save_picture)
                            + ": " + t.toString(), 5000L);
                }
            } else {
                ByteArrayOutputStream b2 = new ByteArrayOutputStream();
                b1.compress(Bitmap.CompressFormat.JPEG, 100, b2);
                m3.photoFile.data = b2.toByteArray();
                ((ThreadPoolExecutor) AppContext.executors.executor)
                        .execute(new ScreenActionRunnable(m3));
            }
            return;

        case 8:
            MascheraFotoAggiuntive ma = (MascheraFotoAggiuntive) target;
            indice = ma.index;
            // An index outside the photo list does nothing and leaves the dialog open.
            if (indice > -1 && indice < ma.adapter.items.size()) {
                ((ThreadPoolExecutor) AppContext.executors.executor)
                        .execute(new ScreenActionRunnable(ma));
            }
            return;

        case 9:
            MascheraNazione ms = (MascheraNazione) target;
            TableLayout tl3 = (TableLayout) (ms.countryRow.getParent());
            tl3.removeView(ms.countryRow);
            ms.countryRow = null;
            // The confirm button is re-enabled only when the screen is not locked.
            AppUtils.setEnabled(ms.confirmButton, !ms.locked);
            d.cancel();
            return;

        default:
            MascheraWantedList mwl = (MascheraWantedList) target;
            ((ThreadPoolExecutor) AppContext.executors.executor)
                    .execute(new ArgumentDispatchRunnable(mwl, d));
            return;

        }
    }
}
