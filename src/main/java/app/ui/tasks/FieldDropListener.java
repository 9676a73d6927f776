package app.ui.tasks;

import app.actions.GridSpinnerAdapter;
import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

/** A field dragged to another place in one of the page dialog's lists (list 0 shown, 1 hidden). */
public class FieldDropListener implements DragSortListView.DropListener {
    final MascheraDialogConfigPage page;
    final boolean front;
    final boolean wanted;
    final int list;

    public FieldDropListener(MascheraDialogConfigPage page, boolean front, boolean wanted, int list) {
        this.page = page;
        this.front = front;
        this.wanted = wanted;
        this.list = list;
    }

    @Override
    public void drop(int from, int to) {
        page.moveItem(adapter(list), from, to);
    }

    /** The adapter of the shown (0) or hidden (1) list of one side. */
    GridSpinnerAdapter<String> adapter(int list) {
        if (front) {
            if (wanted) {
                return list == 0 ? page.wantedFrontRemoveAdapter : page.wantedFrontAddAdapter;
            }
            return list == 0 ? page.frontRemoveAdapter : page.frontAddAdapter;
        }
        if (wanted) {
            return list == 0 ? page.wantedRearRemoveAdapter : page.wantedRearAddAdapter;
        }
        return list == 0 ? page.rearRemoveAdapter : page.rearAddAdapter;
    }
}
