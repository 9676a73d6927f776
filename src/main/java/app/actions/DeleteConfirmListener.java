package app.actions;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import app.dispatch.ArgumentDispatchRunnable;
import app.entities.DatabaseInfo;
import app.model.Attribute;
import app.result.AppContext;
import app.result.BaseActivity;
import app.stream.AttributeStore;
import app.vellevel.AttributeTableAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import model.WantedCoin;
import presenters.ConfigPresenter;

/**
 * "Yes" button of a delete confirmation. The constructor sets kind, which fixes the types of
 * target and item.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object item;
    public final int kind;

    public DeleteConfirmListener(WantedCoin coin, BaseActivity host) {
        kind = 0;
        target = host;
        item = coin;
    }

    /** A row of a settings table (kind 1): removed, or for a PDF's reset button, its file cleared. */
    public DeleteConfirmListener(MascheraConfig screen, View button) {
        kind = 1;
        target = screen;
        item = button;
    }

    /** A collection (kind 2): its database is deleted. */
    public DeleteConfirmListener(ConfigPresenter presenter, TableRow row) {
        kind = 2;
        target = presenter;
        item = row;
    }

    /** An attribute of a list (kind 3): removed from the table, its list and the store. */
    public DeleteConfirmListener(AttributeTableAdapter table, Attribute attribute) {
        kind = 3;
        target = table;
        item = attribute;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        switch (kind) {
            case 3: {
                AttributeTableAdapter table = (AttributeTableAdapter) target;
                Attribute attribute = (Attribute) item;
                table.items.remove(attribute);
                List<Attribute> list = AttributeList.listOf(attribute.category);
                if (list != null && list != table.items) {
                    list.remove(attribute);
                }
                AttributeStore.delete(attribute);
                table.dataObservable.notifyChanged();
                break;
            }
            case 1: {
                MascheraConfig screen = (MascheraConfig) target;
                TableRow row = screen.pendingDeleteRow;
                if ("RESET_PDF_BUTTON".equals(((View) item).getTag())) {
                    ((TextView) row.getChildAt(4)).setText("");
                } else {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                screen.pendingDeleteRow = null;
                screen.updateSaveButtons(true);
                break;
            }
            case 2: {
                DatabaseInfo info = (DatabaseInfo) ((TableRow) item).getChildAt(0).getTag(R.id.idSezioneCinese1);
                AppContext.executors.executor
                        .execute(new ArgumentDispatchRunnable((ConfigPresenter) target, info));
                break;
            }
            default:
                // Deletes the wanted coin in the background; WantedListAction then updates the
                // screen and cancels d.
                AppContext.executors.executor
                        .execute(new WantedListAction((WantedCoin) item, (BaseActivity) target, d));
        }
    }
}
