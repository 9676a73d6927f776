package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.actions.CatalogSource;
import app.model.Coin;
import app.result.AppConfig;
import app.result.AppContext;
import catalog.StampAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigTable;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import tableadapters.BaseTableAdapter;

/**
 * Table of the items of an external catalogue (MascheraDownload): the value, then the columns
 * chosen for it (CONFIG_TABLE_DOWNLOAD_COINS, fields of the item table), plus a check box per row
 * while the screen is selecting. A click on a row opens its detail (in picture mode its picture); the
 * check box marks the item for download with a quantity of at least 1.
 */
public class DownloadTableAdapter extends BaseTableAdapter {

    public final MascheraDownload screen;
    public final int listType;
    public final boolean selecting;
    public final boolean colnect;
    public final boolean importMode;

    public DownloadTableAdapter(MascheraDownload screen, List<Coin> items, boolean selecting, int listType, boolean colnect, boolean importMode) {
        this.screen = screen;
        this.activity = screen;
        this.items = items;
        this.selecting = selecting;
        this.listType = listType;
        this.colnect = colnect;
        this.importMode = importMode;
        density = screen.getResources().getDisplayMetrics().density;
        config = MascheraDialogConfigTable.load("CONFIG_TABLE_DOWNLOAD_COINS");
        List<Integer> fields = new ArrayList<>(List.of(1));
        for (int i = 0; i < config.flags.length && i < config.headers.length; i++)
            if (config.flags[i] == 1 && i != 1) fields.add(i);
        int count = fields.size() + 1;
        headers = new String[count];
        columnWidths = new int[count];
        columnIndexes = new int[count];
        for (int i = 0; i < fields.size(); i++) {
            headers[i] = config.headers[fields.get(i)];
            columnWidths[i] = i == 0 ? 200 : 100;
            columnIndexes[i] = fields.get(i);
        }
        headers[count - 1] = "";
        columnWidths[count - 1] = selecting ? 50 : 0;
        columnIndexes[count - 1] = -1;
        headerRowHeight = (int) screen.getResources().getDimension(R.dimen.table_header_row_height);
        bodyRowHeight = (int) screen.getResources().getDimension(R.dimen.table_body_row_height);
    }

    @Override
    public int getItemViewType(int row, int column) {
        return row == -1 ? 0 : column == columnIndexes.length - 2 ? 2 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (row == -1) {
            TextView header = convertView != null ? (TextView) convertView : new TextView(screen);
            header.setText(headers[column + 1]);
            return header;
        }
        Coin coin = items.get(row);
        if (column == columnIndexes.length - 2) {
            CheckBox check = convertView != null ? (CheckBox) convertView : new CheckBox(screen);
            check.setOnClickListener(this);
            check.setTag(coin);
            check.setChecked(coin.selected);
            return check;
        }
        TextView cell = convertView != null ? (TextView) convertView : new TextView(screen);
        ViewHolder holder = new ViewHolder();
        holder.view = cell;
        holder.position = row;
        cell.setTag(holder);
        cell.setOnClickListener(this);
        cell.setText(AppContext.provider.formatField(screen, columnIndexes[column + 1], coin, false));
        return cell;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            Coin coin = (Coin) v.getTag();
            coin.selected = ((CheckBox) v).isChecked();
            if (!coin.selected) {
                coin.quantity = 0;
                coin.positions = null;
            } else if (coin.quantity == 0) {
                coin.quantity = 1;
            }
        } else if (screen.mode == 2) {
            // Picture mode: the clicked item's picture is fetched, then the screen previews it (its action 4).
            Coin item = items.get(((ViewHolder) v.getTag()).position);
            AppContext.executors.executor.execute(() -> {
                CatalogSource.picture = AppContext.config.createCoinTask(screen, colnect ? 11 : 7, false, null)
                        .renderBitmap(new String[]{item.catalogCode});
                screen.pendingAction = 4;
                if (CatalogSource.picture != null) AppContext.globals.handler.post(screen::runPendingAction);
            });
        } else {
            // The screen prepares and opens the detail of the clicked item (its action 3).
            int position = ((ViewHolder) v.getTag()).position;
            screen.selectedPosition = position;
            AppConfig.data.box = items.get(position);
            // It carries the values the Colnect mapping gives, as a downloaded item does.
            StampAdapter.map(AppConfig.data.box);
            screen.pendingAction = 3;
            screen.runPendingAction();
        }
    }
}
