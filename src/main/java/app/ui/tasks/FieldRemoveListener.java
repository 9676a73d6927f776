package app.ui.tasks;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

/** A field clicked in one of the page dialog's lists moves to the other list (shown to hidden or back). */
public class FieldRemoveListener extends FieldDropListener implements DragSortListView.RemoveListener {

    public FieldRemoveListener(MascheraDialogConfigPage page, boolean front, boolean wanted, int list) {
        super(page, front, wanted, list);
    }

    @Override
    public void remove(int which) {
        page.transferItem(adapter(list), adapter(1 - list), which);
    }
}
