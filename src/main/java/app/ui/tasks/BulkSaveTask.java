/*
 * Applies a bulk edit from a page's input fields to every coin listed on it. Mode 0 fetches each
 * coin's stored copy by id and overwrites only the fields the user set: a spinner away from
 * position 0, a non-empty text field, or a tri-state flag other than 0. It then rewrites card list
 * membership when a catalogue selection exists, saves the coin, and finally posts BulkDeleteTask
 * mode 1 to the handler. Any other mode disables saving, shows a toast for 10000 ms and finishes
 * the page.
 */
package app.ui.tasks;


import it.dv.pocket.engine.R;

import java.util.Date;

import app.actions.AppUtils;
import app.stream.CoinStore;
import app.actions.FieldSettings;
import app.model.CardItem;
import app.model.Coin;
import app.model.Period;
import app.result.AppContext;
import app.result.DialogUtils;
import app.storage.CoinFactory;

public final class BulkSaveTask
implements Runnable {

	private final PageActivity page;
	private final int mode;

	public BulkSaveTask(final PageActivity page, final int mode) {
		super();
		this.mode = mode;
		this.page = page;
	}

	@Override
	public void run() {
		switch(mode) {
		// Save the coin in the database
		case 0: {
			for(Coin listed : page.adapter.items) {
				// Overwrite fields of each coin in the database
				Coin coin = CoinStore.findById(listed.id);
				// Ids missing from the store are skipped entirely, so their list membership is
				// also left unchanged.
				if(coin == null) {
					continue;
				}

				if(page.statusSpinner.getSelectedItemPosition() != 0) {
					// The stored status is the spinner position itself; for example, position 3
					// stores 3.
					coin.status = page.statusSpinner.getSelectedItemPosition();
				}
				if(page.nationSpinner.getSelectedItemPosition() != 0) {
					// The nation spinner holds the Period items built by BulkLoadTask, so the
					// chosen period's id is stored.
					coin.periodId = ((Period)page.nationSpinner
						.getSelectedItem()).id;
				}
				if(page.currencySpinner.getSelectedItemPosition() != 0) {
					coin.currency = (String)page.currencySpinner
						.getSelectedItem();
				}
				if(AppUtils.getText(page.idField).length() > 0) {
					coin.identifier = AppUtils.getText(page.idField);
				}
				if(AppUtils.getText(page.nameField).length() > 0) {
					coin.setName(AppUtils.getText(page.nameField));
				}
				if(AppUtils.getText(page.notesField).length() > 0) {
					coin.notes = AppUtils.getText(page.notesField);
				}
				if(AppUtils.getText(page.priceField).length() > 0) {
					// Text that does not parse, for example "1,5", keeps the stored price. The
					// weight, quantity and code fields store 0 for such text instead.
					try {
						coin.price = Double.parseDouble(AppUtils.getText(page.priceField));
					} catch(Exception e) {
						// The stored price stays.
					}
				}
				if(AppUtils.getText(page.valueField).length() > 0) {
					try {
						coin.value = AppUtils.getText(page.valueField);
					} catch(Exception e) {
						coin.value = "";
					}
				}
				if(AppUtils.getText(page.yearField).length() > 0) {
					coin.year = AppUtils.textToInt(page.yearField);
				}
				if(AppUtils.getText(page.mintField).length() > 0) {
					coin.mint = AppUtils.getText(page.mintField);
				}
				if(AppUtils.getText(page.weightField).length() > 0) {
					try {
						coin.weight = Double.parseDouble(AppUtils.getText(page.weightField));
					} catch(Exception e) {
						coin.weight = 0.0;
					}
				}
				if(AppUtils.getText(page.diameterField).length() > 0) {
					try {
						coin.diameter = Double.parseDouble(AppUtils.getText(page.diameterField));
					} catch(Exception e) {
						coin.diameter = 0.0;
					}
				}
				if(AppUtils.getText(page.commentField).length() > 0) {
					coin.comment = AppUtils.getText(page.commentField);
				}
				if(AppUtils.getText(page.quantityField).length() > 0) {
					try {
						coin.quantity = Integer.parseInt(AppUtils.getText(page.quantityField));
					} catch(Exception e) {
						coin.quantity = 0;
					}
				}
				if(AppUtils.getText(page.codeField).length() > 0) {
					try {
						coin.code = Long.parseLong(AppUtils.getText(page.codeField));
					} catch(Exception e) {
						coin.code = 0L;
					}
				}
				// Testing for a position above 0 also leaves the field alone when nothing is
				// selected and the position is -1.
				if(page.conditionSpinner.getSelectedItemPosition() > 0) {
					coin.condition = page.conditionSpinner.getSelectedItemPosition();
				}
				if(page.gradeSpinner.getSelectedItemPosition() > 0) {
					coin.grade = page.gradeSpinner.getSelectedItemPosition();
				}
				// coin.extras must hold at least FieldSettings.extraColumnCount entries, indexed like
				// page.extraFields.
				for(int index = 0; index < FieldSettings.extraColumnCount; ++index) {
					if(AppUtils.getText(page.extraFields[index]).length() > 0) {
						coin.extras.get(index).value =
								AppUtils.getText(page.extraFields[index]);
					}
				}
				if(AppUtils.getText(page.dateField).length() > 0) {
					try {
						Date date = page.dateField.getDate();
						// A null date is treated like a parse failure, so the current date is
						// stored instead.
						if(date == null) {
							throw new Exception();
						}
						coin.dataIns = AppUtils.dateFormat.format(date);
					} catch(Exception e) {
						coin.dataIns = AppUtils.dateFormat.format(new Date());
					}
				}
				// Each flag is tri-state: 0 keeps the stored value, 1 sets true and any other
				// value sets false. For example, ownedState 2 stores owned = false.
				if(page.ownedState != 0) {
					coin.owned = page.ownedState == 1;
				}
				if(page.wantedState != 0) {
					coin.wanted = page.wantedState == 1;
				}
				if(page.sellState != 0) {
					coin.forSale = page.sellState == 1;
				}
				if(AppUtils.getText(page.noteField).length() > 0) {
					coin.note = AppUtils.getText(page.noteField);
				}
				// The coin's id is first removed from every card, then added to the first card
				// matching each selected name. An empty selection therefore leaves the coin in no
				// list, and names with no matching card are ignored.
				if(page.selectedCatalogs != null) {
					// Remove the reference from all lists
					for(CardItem c : AppContext.data.cards) {
						c.coinIds.remove(listed.id);
					}
					// Add the reference from the chosen lists
					for(String name : page.selectedCatalogs) {
						for(CardItem c : AppContext.data.cards) {
							if(c.name.equals(name)) {
								c.coinIds.add(listed.id);
								break;
							}
						}
					}
				}

				page.saveCoin(coin);
				CoinFactory.save(coin, true);
			}
			// Completion runs as BulkDeleteTask mode 1, which disables save, shows the toast
			// and closes or returns a result.
			AppContext.globals.handler.post(new BulkDeleteTask(page, 1));
			break;
		}

		default: {
			AppUtils.setEnabled(page.saveButton, false);
			// This mode differs from BulkDeleteTask's completion only in the longer 10000 ms toast
			// and in never returning a result.
			DialogUtils.showToast(page, page.getText(R.string.confirm_save_bookmark), 10000L);
			page.finishPage();
		}
		}
	}

}
