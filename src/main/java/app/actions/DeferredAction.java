/*
 * Runs one of three deferred jobs, chosen by kind, which each constructor fixes. Kind 0 closes a
 * backup dialog and can confirm the restore. Kind 1 loads data for a wanted-item detail screen and
 * posts a UI task. Any other kind fills a currency spinner and can show a tutorial hint. target
 * and payload are stored as Object and cast in run according to kind, so the constructor used
 * decides which casts hold.
 */
package app.actions;

import android.view.View;

import app.ui.tasks.WantedDetailScreen;
import backup.BackupTask;
import app.result.AppContext;
import app.result.DialogUtils;
import app.entities.CurrencyItem;
import app.repository.CoinRepository;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import app.dispatch.UiTaskRunnable;

import java.util.List;

public final class DeferredAction implements Runnable {

    public final Object target;
    public final Object payload;
    public final boolean flag;
    public final int kind;

    @Override
    public final void run() {
        // The casts in each branch match the constructor that set this kind value, so kind must
        // not be set apart from a constructor.
        switch (kind) {
            case 0: {
                BackupTask task = (BackupTask) target;
                MascheraConfig activity = (MascheraConfig) payload;
                try {
                    // The dialog is cancelled first, and the completion message is shown for 5000
                    // ms only when flag is true. Any exception is logged instead of propagated.
                    task.dialog.cancel();
                    if (flag) {
                        DialogUtils.showMessage(activity, activity.getText(R.string.msg_restore_completed), 5000L);
                    }
                } catch (Exception e) {
                    AppUtils.logError("Error in BackupAdapter.restore", e);
                }
                return;
            }
            case 1: {
                WantedDetailScreen detail = (WantedDetailScreen) target;
                // The loaded item is stored on the WantedDetailScreen before the UI task is posted, so
                // the task can read it when it runs on the main handler.
                detail.photoBytes = CoinRepository.load((Long) payload, flag);
                AppContext.globals.handler.post(new UiTaskRunnable(detail));
                return;
            }
            // Covers kind 2 from the MascheraValute constructor, and any other kind value as well.
            default: {
                MascheraValute activity = (MascheraValute) target;
                activity.currencySpinner.setAdapter(
                        new GridSpinnerAdapter<>(activity, R.layout.spinner_big_layout, (List<CurrencyItem>) payload));
                // Position 0 is selected first, so it stays selected when no code is stored or no
                // item matches.
                activity.currencySpinner.setSelection(0);
                if (activity.selectedCode != null) {
                    // Select the last entry matching the stored currency code
                    for (int i = activity.currencySpinner.getCount() - 1; i >= 0; i--) {
                        if (((CurrencyItem) activity.currencySpinner.getItemAtPosition(i)).code.equals(activity.selectedCode)) {
                            activity.currencySpinner.setSelection(i);
                            break;
                        }
                    }
                }
                activity.updateCurrencyInfo();
                // With the flag set, an empty currency list anchors a hint to the download button.
                // A non-empty list shows the OK-button hint only when tutorialOk is set, and
                // otherwise returns without a hint.
                if (flag) {
                    View view;
                    int tutorialText;
                    if (activity.currencySpinner.getAdapter().getCount() == 0) {
                        view = activity.findViewById(R.id.btnDownloadCurrencies);
                        tutorialText = R.string.tutorial_historical_currencies;
                    } else {
                        if (!activity.tutorialOk) {
                            return;
                        }
                        view = activity.findViewById(R.id.btnOkCurrencies);
                        tutorialText = R.string.tutorial_historical_currencies_ok;
                    }
                    DialogUtils.showAnchored(activity, view, activity.getString(tutorialText));
                }
            }
        }
    }

    public DeferredAction(MascheraValute target, List<CurrencyItem> payload, boolean flag) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public DeferredAction(WantedDetailScreen target, Long payload, boolean flag) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    /**
     * In this constructor the flag comes before payload, unlike in the other two.
     */
    public DeferredAction(BackupTask target, boolean flag, MascheraConfig payload) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }
}
