package app.table;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * The part every table source shares: the observers a table registers, told through observable
 * when the data changes. One kind of cell view unless a table says otherwise.
 */
public abstract class BaseTableSource implements TableDataSource {

    public final DataSetObservable observable = new DataSetObservable();

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getDataIndex(int row, int column) {
        return 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
