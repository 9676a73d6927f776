/*
 * Builds the region table for the map selected in a slideshow in two steps that share one list.
 * Mode 0 appends a row for each named region code of the map at slideShow.posizione, then posts
 * mode 1 to the handler with the same list, which is appended to, not cleared. Mode 1 sorts the
 * list and installs the resulting table's adapter on the table view.
 */
package app.ui.tasks;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogNazioniMappa;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.Collections;
import java.util.List;

import app.mapview.MapEntry;
import app.maps.CountryNames;
import app.stats.CountryStat;
import app.stats.StatTable;
import app.table.StatTableAdapter;

public final class TableBuildTask
implements Runnable {

	private final MascheraSlideShow slideShow;
	private final List<CountryStat> items;
	private final String title;
	private final int mode;

	public TableBuildTask(final MascheraSlideShow slideShow, final List<CountryStat> items,
							final String title, final int mode) {
		this.mode = mode;
		this.slideShow = slideShow;
		this.items = items;
		this.title = title;
	}

	@Override
	public void run() {
		switch(this.mode) {

		case 0: {
			// Collect the regions of the selected map
			MapEntry entry = slideShow.mapAdapter.getItem(slideShow.posizione);
			for(String code : entry.map.info.regionCodes) {
				// Skip entries without a name
				CountryStat item = new CountryStat(CountryNames.nameOf(code), 0, 0.0, 1, 0, 0, 0.0, code);
				// Regions whose name trims to empty get no row.
				if(item.label.trim().length() > 0) {
					items.add(item);
				}
			}
			app.result.AppContext.globals.handler.post(new TableBuildTask(slideShow, items, title, 1));
			break;
		}

		// Display the table
		default: {
			// sortColumn is static, so it is set to 0 here to make this sort use column 0; it also
			// affects any later CountryStat sort.
			CountryStat.sortColumn = 0;
			Collections.sort(items);
			StatTable table = MascheraDialogNazioniMappa.buildTable(title, items);
			((TableFixHeaders)slideShow.findViewById(R.id.tabella)).setAdapter(
					new StatTableAdapter(slideShow, table.rows, title, title));
		}

		}
	}

}
