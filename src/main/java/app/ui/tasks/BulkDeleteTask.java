/*
 * Deletes the coins shown on a page in two steps that share one PageActivity. Mode 0 strips each
 * listed coin from the card lists, from its nation's coin list and from storage, then posts
 * BulkSaveTask mode 1 to the shared handler. Any other mode disables saving and shows a
 * confirmation toast for 5000 ms. It then finishes the page, or returns RESULT_OK when
 * returnTarget is set.
 */
package app.ui.tasks;

import android.app.Activity;
import android.content.Intent;

import it.dv.pocket.engine.R;

import app.actions.AppUtils;
import app.model.CardItem;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.DialogUtils;
import app.storage.CoinFactory;

public final class BulkDeleteTask
implements Runnable {

	private final PageActivity page;
	private final int mode;

	public BulkDeleteTask(final PageActivity page, final int mode) {
		super();
		this.mode = mode;
		this.page = page;
	}

	@Override
	public void run() {
		switch(mode) {
		// Delete the coins from the database
		case 0: {
			for(Coin coin : page.adapter.items) {
				// Remove the reference from all lists
				if(page.selectedCatalogs != null) {
					for(CardItem c : AppContext.data.cards) {
						c.coinIds.remove(coin.id);
					}
				}

				// Remove the coin from its nation
				for(Nation nation : AppContext.data.nations) {
					if(!nation.code.equals(coin.nation.code)) {
						continue;
					}
					// At most one entry with the coin's id is removed per nation, searching from
					// the end. The break ends only this index loop, not the nation loop.
					for(int index = nation.coins.size() - 1; index >= 0; --index) {
						if(nation.coins.get(index).id == coin.id) {
							nation.coins.remove(index);
							break;
						}
                    }
				}

				CoinFactory.delete(coin);
			}
			// Completion runs as BulkSaveTask mode 1: disable save, show the toast, finish the
			// page.
			AppContext.globals.handler.post(new BulkSaveTask(page, 1));
			break;
		}

		default: {
			AppUtils.setEnabled(page.saveButton, false);
			DialogUtils.showToast(page, page.getText(R.string.confirm_save_bookmark), 5000L);
			if(page.returnTarget == null) {
				page.finishPage();
			} else {
				page.setResult(Activity.RESULT_OK, new Intent());
				page.finish();
			}
		}
		}
	}

}
