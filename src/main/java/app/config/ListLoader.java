package app.config;

import java.util.ArrayList;
import java.util.List;

import app.entities.CatalogItem;
import presenters.ListPresenter;

/**
 * Fills the maps table (mode 0, on the UI thread): a row for each stored map entry, or for each
 * bundled map file while none is stored.
 */
public final class ListLoader implements Runnable {
    public final ListPresenter presenter;
    public final List<CatalogItem> entries;
    public final ArrayList<String> files;
    public final int mode;

    public ListLoader(ListPresenter presenter, List<CatalogItem> entries, ArrayList<String> files, int mode) {
        this.presenter = presenter;
        this.entries = entries;
        this.files = files;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (entries.isEmpty()) {
            for (String file : files) presenter.addRow(file, "*", true, false, false, false);
        } else {
            // A stored entry is a row of the table: "file;filter;0/1;0/1;0/1;0/1" (see ListPresenter.serialize).
            for (CatalogItem entry : entries) {
                String[] fields = (entry.name + ";*;1;0;0;0").split(";");
                presenter.addRow(fields[0], fields[1], "1".equals(fields[2]), "1".equals(fields[3]), "1".equals(fields[4]), "1".equals(fields[5]));
            }
        }
    }
}
