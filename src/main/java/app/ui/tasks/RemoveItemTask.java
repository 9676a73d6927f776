package app.ui.tasks;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

/** A field clicked in one of the page dialog's lists moves to the other list (shown to hidden or back). */
public class RemoveItemTask implements DragSortListView.RemoveListener {
    private final MascheraDialogConfigPage page;
    private final boolean front;
    private final boolean wanted;
    private final int list;

    public RemoveItemTask(MascheraDialogConfigPage page, boolean front, boolean wanted, int list) {
        this.page = page;
        this.front = front;
        this.wanted = wanted;
        this.list = list;
    }

    @Override
    public void remove(int which) {
        page.transferItem(DropItemTask.adapter(page, front, wanted, list), DropItemTask.adapter(page, front, wanted, 1 - list), which);
    }
}
