/*
 * Loads a page's catalogue grid in two steps. Mode 0 builds the table adapter from the page's
 * search criteria and return target, then posts mode 1 to the shared handler. If building throws,
 * the error is logged and mode 1 never runs. Mode 1 reveals the grid, fills the totals and the
 * empty view, and sets the period and currency spinners, which are shown only when every entry
 * shares one nation.
 */
package app.ui.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.actions.AppUtils;
import app.actions.GridSpinnerAdapter;
import app.model.Coin;
import app.model.Nation;
import app.model.Period;
import app.result.AppContext;

public final class BulkLoadTask
implements Runnable {

	private final PageActivity page;
	private final int mode;

	public BulkLoadTask(final PageActivity page, final int mode) {
		this.mode = mode;
		this.page = page;
	}

	@Override
	public void run() {
		switch(mode) {
		case 0: {
			// Load the catalogue entries
			try {
				page.adapter = AppContext.data.createTableAdapter(page, -1, page.searchCriteria, -1, page.returnTarget);
				AppContext.globals.handler.post(new BulkLoadTask(page, 1));
			} catch(Exception e) {
				AppUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
			}
			break;
		}
		default: {
			// Display data in the grid
			page.findViewById(R.id.progressBar).setVisibility(View.GONE);
			page.table.setVisibility(View.VISIBLE);
			AppUtils.setEnabled((ViewGroup)page.findViewById(R.id.toolbar), true);

			page.<TextView>findViewById(R.id.txtTotTabella)
					.setText(String.valueOf(page.adapter.count()));

			page.table.setAdapter(page.adapter);
			page.emptyView.setVisibility(page.adapter.count() > 0 ? View.GONE : View.VISIBLE);
			page.refreshTotals();

			// Period and currency choices are offered only when all entries share one nation
			HashSet<String> nations = new HashSet<>();
			// The loop stops at the second distinct nation code. With no entries the set stays
			// empty, so the spinners are hidden and no nation is selected.
			for(Coin coin : page.adapter.items) {
				nations.add(coin.nation.code);
				if(nations.size() > 1) {
					break;
				}
			}

			ArrayList<Period> items = new ArrayList<>();
			// The blank Period at position 0 is the no-change choice: BulkSaveTask writes the
			// period or currency only when the selected position is not 0.
			items.add(new Period());
			Nation selected;
			if(nations.size() == 1) {
				page.findViewById(R.id.txtPeriodo).setVisibility(View.VISIBLE);
				page.findViewById(R.id.cboPeriodo).setVisibility(View.VISIBLE);
				page.findViewById(R.id.cboValuta).setVisibility(View.VISIBLE);
				// Taking item 0 is valid here because a set of size 1 means at least one entry
				// exists.
				items.addAll(page.adapter.items.get(0).nation.periods);
				selected = page.adapter.items.get(0).nation;
			} else {
				page.findViewById(R.id.txtPeriodo).setVisibility(View.INVISIBLE);
				page.findViewById(R.id.cboPeriodo).setVisibility(View.INVISIBLE);
				page.findViewById(R.id.cboValuta).setVisibility(View.INVISIBLE);
				selected = null;
			}

			page.selectedNation = selected;
			page.nationSpinner.setAdapter(new GridSpinnerAdapter(page,
					R.layout.spinner_big_layout, items));
			page.currencySpinner.setAdapter(new GridSpinnerAdapter(page,
					R.layout.spinner_big_layout, PagedScreen.toItems(items)));

			AppUtils.setEnabled(page.saveButton, false);

			// Removal is enabled only when the grid holds at least one entry.
			AppUtils.setEnabled(page.removeButton, page.adapter.items.size() > 0);
		}
		}
	}

}
