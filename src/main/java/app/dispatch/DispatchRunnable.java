/*
 * Runs one of several unrelated screen and storage actions, picked by the integer code that each
 * constructor fixes from the static type of its argument. run casts the stored target back to that
 * type and does the matching work on shared state: AppContext.data (nations, cards, positions,
 * removed position ids, clipboard), CollectionSettings, the DataStore and DatabaseManager DAOs,
 * and static fields on screens and AppUtils. Many branches finish by posting a follow-up task to
 * AppContext.globals.handler instead of touching views again, while others update views directly.
 * addRegions is a shared helper that fills a new nation from the region catalogue before it is
 * saved.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.actions.AppUtils;
import app.actions.CountryLookup;
import app.actions.FieldSettings;
import app.actions.CollectionSettings;
import app.actions.HttpRequest;
import app.database.DatabaseManager;
import app.storage.DataStore;
import app.entities.CurrencyItem;
import entries.RegionEntry;
import app.repository.CoinRepository;
import imageloading.ImageLoader;
import app.model.Attribute;
import model.CardEntry;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.model.Period;
import model.PeriodItem;
import app.model.PositionFormatter;
import model.PositionRecord;
import model.Region;
import model.Setting;
import persistence.CoinSaver;
import regions.RegionCatalog;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.DialogUtils;
import result.SaveResultTask;
import app.search.SearchCriteria;
import app.storage.ItemSaver;
import app.stream.AttributeStore;
import stream.CardLoader;
import app.stream.CoinStore;
import tables.GroupedTableModel;
import tables.ListTableModel;
import tables.StatisticsTableModel;
import tables.SummaryTableModel;
import app.ui.tasks.PagedScreen;
import tasks.PdfScreen;
import app.ui.tasks.RefreshTask;
import app.ui.tasks.SlideShowTask;
import app.ui.tasks.SlideShowTimerTask;
import text.NumberUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMetalDetector;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Runnable that performs one of several screen actions, chosen by {@code code}.
 */
public final class DispatchRunnable implements Runnable {
	/**
	 * Chooses the branch of run. It is set once by a constructor from the argument's type, so a
	 * MascheraGriglia gives 12 and a String gives 1.
	 */
	public final int code;
	/**
	 * The object the chosen action works on. run casts it to the type that matches code, so the
	 * two must agree or the cast throws ClassCastException.
	 */
	public final Object target;

	@Override
	public final void run() {
		// Every case returns on its own. The default branch serves code 27, the measurement
		// screen, and any other value.
		switch (code) {
		case 0: {
			SqlSession database = (SqlSession) target;
			// Starts an exclusive transaction on the target session's connection, passing an empty
			// argument list.
			database.connection.execute("BEGIN EXCLUSIVE TRANSACTION", Collections.emptyList());
			return;
		}
		case 1:
			// Stores the target string as the "RICERCHE" setting.
			CollectionSettings.put("RICERCHE", (String) target);
			return;
		case 2:
			AttributeStore.save((Attribute) target);
			return;
		case 3: {
			MascheraSynch synch = (MascheraSynch) target;
			// Opens the collection database file named after the current database plus ".db"
			// before the DAO and reload calls below, which work on that data. The REPORT_PATH
			// setting is copied into the settings DAO, then the data is reloaded and the screen's
			// UI task is posted.
			AppContext.collectionHelper.open(AppContext.data, AppContext.currentDatabase.name + ".db");
			DataStore.instance.settingDao().upsert(
					new Setting("REPORT_PATH", CollectionSettings.get("REPORT_PATH")));
			AppContext.data.reload(synch.getBaseContext());
			AppContext.globals.handler.post(new UiTaskRunnable(synch));
			return;
		}
		case 4: {
			EcoGallery gallery = (EcoGallery) target;
			gallery.refresh();
			return;
		}
		case 5: {
			PdfScreen pdf = (PdfScreen) target;
			// Shows the PDF error text, passing 10000 as the display duration.
			DialogUtils.showMessage(pdf, pdf.getText(R.string.error_opening_pdf), 10000L);
			return;
		}
		case 6: {
			PagedScreen main = (PagedScreen) target;
			int count;
			// Copies every form field into main.coin. Each numeric field that fails to parse falls
			// back to 0, so a weight typed as "abc" is saved as 0 and not rejected.
			main.coin.setName(AppUtils.getText(main.nameField));
			try {
				main.coin.faceValue = Double.parseDouble(AppUtils.getText(main.faceValueField));
			} catch (Exception e) {
				main.coin.faceValue = 0;
			}
			try {
				main.coin.weight = Double.parseDouble(AppUtils.getText(main.weightField));
			} catch (Exception e) {
				main.coin.weight = 0;
			}
			main.coin.owned = main.ownedToggle.checked;
			main.coin.forExchange = main.exchangeToggle.checked;
			main.coin.wanted = main.wantedToggle.checked;
			main.coin.notes = AppUtils.getText(main.notesEdit);
			main.coin.currency = (String) main.currencySpinner.getSelectedItem();
			main.coin.regionNumber = ((Region) main.regionSpinner.getSelectedItem()).number;
			main.coin.conditionIndex = main.conditionSpinner.getSelectedItemPosition();
			main.coin.metalIndex = main.metalSpinner.getSelectedItemPosition();
			main.coin.shapeIndex = main.shapeSpinner.getSelectedItemPosition();
			main.coin.year = AppUtils.textToInt(main.yearEdit);
			main.coin.mint = AppUtils.getText(main.mintEdit);
			main.coin.catalogCode = AppUtils.getText(main.codeField);
			main.coin.edge = AppUtils.getText(main.edgeField);
			// Assumes customFields and customEdits each hold at least extraColumnCount entries.
			for (count = 0; count < FieldSettings.extraColumnCount; ++count)
				main.coin.customFields.get(count).value = AppUtils.getText(main.customEdits[count]);
			main.coin.description = AppUtils.getRichText(main.descriptionField);
			try {
				main.coin.purchasePrice = Double.parseDouble(AppUtils.getText(main.purchasePriceEdit));
			} catch (Exception e) {
				main.coin.purchasePrice = 0;
			}
			try {
				main.coin.quantity = Integer.parseInt(AppUtils.getText(main.quantityField));
			} catch (Exception e) {
				main.coin.quantity = 0;
			}
			try {
				// The mintage text goes through NumberUtils.clean before parseLong, and any
				// failure stores 0.
				main.coin.mintage = Long
						.parseLong(NumberUtils.clean(AppUtils.getText(main.mintageEdit)));
			} catch (Exception e) {
				main.coin.mintage = 0;
			}
			try {
				Date date = main.dateEdit.getDate();
				// A missing date is thrown into the catch on purpose, so dataIns always ends up
				// set, with today's date as the fallback.
				if (date == null)
					throw new Exception();
				else
					main.coin.dataIns = AppUtils.dateFormat.format(date);
			} catch (Exception e) {
				main.coin.dataIns = AppUtils.dateFormat.format(new Date());
			}
			main.coin.status = main.status;
			// The form state is saved before the coin is written.
			main.saveFormState();
			// id 9223372036854775806 marks a coin pasted as a copy
			boolean insert = main.coin.id == 0,
					copia = main.coin.id == 9223372036854775806L;
			// New coins (id 0) and pasted copies are saved with id 0 first. The card loop below
			// then relies on that save having given main.coin its real id, which replaces the
			// placeholder 0L in each card's coin list.
			if (insert || copia) {
				main.coin.id = 0;
				CoinSaver.save(main.coin, false);
				main.album.coins.add(main.coin);
				if (AppContext.data.cards != null)
					for (CardItem card : AppContext.data.cards)
						if (card.coinIds.contains(0L)) {
							// The boxed 0L selects remove(Object), which drops the first
							// placeholder in a card, and the new id is added once per card.
							card.coinIds.remove(0L);
							card.coinIds.add(main.coin.id);
						}
			}
			Coin.sortField = -1;
			Collections.sort(main.album.coins);
			if (main.positionId != -1) {
				// A coin saved from a position queues that position id for removal, to be purged
				// after the coin is stored.
				AppContext.data.removedPositionIds.add(Long.valueOf(main.positionId));
				if (AppContext.data.cards != null)
					for (CardItem card : AppContext.data.cards)
						card.positionIds.remove(main.positionId);
			}
			// Second save, with true, after the album list and cards have been updated.
			CoinSaver.save(main.coin, true);
			// Picks the picture source in order: the clipboard image for a pasted copy (which then
			// clears the clipboard coin), else bytes captured on the form, else the picture loaded
			// from imageSourceId. With none of these, no picture is saved.
			if (copia) {
				CoinRepository.savePicture(main.coin, CoinRepository
						.toBytes(AppContext.data.clipboardImage), false);
				AppContext.data.clipboardCoin = null;
			} else if (main.imageBytes != null)
				CoinRepository.savePicture(main.coin, main.imageBytes, false);
			else if (main.imageSourceId != null)
				CoinRepository.savePicture(main.coin, CoinRepository
						.load(main.imageSourceId, false), false);
			if (main.positionId != -1) {
				Coin coin = main.coin;
				// Links the coin to the card of its former position. A new card entry is inserted
				// and its id is written back with the coin's fresh timestamp. If the record no
				// longer exists, the link is skipped.
				PositionRecord record = DataStore.instance.positionDao().findById(main.positionId);
				if (record != null) {
					coin.updatedAt = System.currentTimeMillis();
					CardEntry entry = new CardEntry();
					entry.cardId = record.cardId;
					entry.coinId = coin.id;
					entry.createdAt = Calendar.getInstance().getTimeInMillis();
					long entryId = DataStore.instance.cardEntryDao().insert(entry);
					DataStore.instance.cardEntryDao().updateLink(coin.id, entryId, coin.updatedAt);
				}
			}
			// Reset so a later save of the same form does not repeat the position handling.
			main.positionId = -1;
			if (AppContext.data.removedPositionIds != null && AppContext.data.positions != null) {
				for (Long removedId : AppContext.data.removedPositionIds)
					for (Coin2 position : AppContext.data.positions)
						if (position.id == removedId.longValue()) {
							AppContext.data.positions.remove(position);
							CoinStore.delete(position);
							break;
						}
				// The queue is emptied once all queued ids are processed.
				AppContext.data.removedPositionIds.clear();
			}
			// Label shows the album name and its new coin count.
			main.countryInfoLabel.setText(main.getString(R.string.param_param_parentesi, main.album.name,
					String.valueOf(main.album.coins.size())));
			AppContext.globals.handler.post(new SaveResultTask(main,
					insert || copia ? 2 : 1));
			return;
		}
		case 7: {
			MascheraAddMultiNazione multi = (MascheraAddMultiNazione) target;
			List<String> list = new ArrayList<String>();
			// Only selected currency items whose code is not already a nation become nations. Each
			// is filled with catalogue regions and saved, and its code is collected for the result
			// task. Codes already present are skipped silently.
			for (CurrencyItem cn : multi.adapter.items)
				if (cn.selected && CountryLookup.find(cn.code,
						AppContext.data.nations) == null) {
					list.add(cn.code);
					Nation n = new Nation();
					AppContext.data.nations.add(n);
					n.name = cn.name;
					n.code = cn.code;
					addRegions(n);
					ItemSaver.save(n, true);
				}
			// The nation list is re-sorted after the additions and then saved as a whole.
			Collections.sort(AppContext.data.nations);
			CountryLookup.saveAll(AppContext.data.nations);
			AppContext.globals.handler.post(new ActionTask(multi, list));
			return;
		}
		case 8: {
			MascheraClonazione clone = (MascheraClonazione) target;
			Intent data = new Intent();
			// The chosen destination nation's code is returned to the caller under "nazioneDest".
			data.putExtra("nazioneDest",
					((Nation) clone.nationSpinner.getSelectedItem()).code);
			// The clone screen closes with RESULT_OK so its caller reads the extra.
			clone.setResult(Activity.RESULT_OK, data);
			clone.finish();
			return;
		}
		case 9: {
			Activity config = (MascheraDialogConfigPage) target;
			// Applies the collection settings, then closes the dialog with RESULT_OK and an empty
			// intent.
			CollectionSettings.apply(config.getBaseContext());
			config.setResult(Activity.RESULT_OK, new Intent());
			config.finish();
			return;
		}
		case 10: {
			MascheraDownload download = (MascheraDownload) target;
			// Confirms the bookmark save, passing 5000 as the display duration.
			DialogUtils.showMessage(download, download
					.getText(R.string.confirm_save_bookmark), 5000L);
			return;
		}
		case 11:
			((MascheraFotoAggiuntive) target).adapter.notifyDataSetChanged();
			return;
		case 12: {
			MascheraGriglia griglia = (MascheraGriglia) target;
			// A null criteria counts as ungrouped. Each mode uses its own adapter, with the same column
			// count.
			if (griglia.searchCriteria == null || !griglia.searchCriteria.isGrouped()) {
				griglia.grid.setAdapter(griglia.plainAdapter);
				griglia.grid.setNumColumns(griglia.numColumns);
				griglia.setupGrid(griglia.grid, false);
			} else {
				griglia.grid.setAdapter(griglia.groupedAdapter);
				griglia.grid.setNumColumns(griglia.numColumns);
				griglia.setupGrid(griglia.grid, true);
			}
			((TextView) griglia.findViewById(R.id.txtContatore))
					.setText(griglia.counterText);
			((TextView) griglia.findViewById(R.id.txtContatore))
					.setGravity(AppUtils.getTextGravity());
			griglia.findViewById(R.id.progressBar).setVisibility(View.GONE);
			griglia.findViewById(R.id.scrollTabella).setVisibility(View.VISIBLE);
			AppUtils.setEnabled((ViewGroup) griglia.findViewById(R.id.toolbar), true);
			return;
		}
		case 13: {
			Activity activity = (MascheraMappa) target;
			// The hint is anchored to the map configuration button.
			DialogUtils.showAnchored(activity, activity
					.findViewById(R.id.btnConfigMap), activity.getString(R.string.download_first_maps));
			return;
		}
		case 14: {
			MascheraNazione nazione = (MascheraNazione) target;
			nazione.refresh();
			return;
		}
		case 15: {
			MascheraPagina pagina = (MascheraPagina) target;
			// The selected coin's two position levels become the current page id and position. The
			// page list is then searched from its last item backwards, and the last item with that
			// id is selected. If none matches, the selection is left as it was.
			AppUtils.currentPageId = pagina.selectedCoin.posLevel1;
			AppUtils.currentPagePosition = pagina.selectedCoin.posLevel2;
			int count = pagina.pageList.getCount();
			while (--count >= 0)
				if (((PositionFormatter) pagina.pageList
						.getItemAtPosition(count)).id == AppUtils.currentPageId) {
					pagina.pageList.setSelection(count);
					break;
				}
			pagina.showPage(false);
			return;
		}
		case 16: {
			MascheraSchede main = (MascheraSchede) target;
			// Deletes the selected card. If it was the nation's default card, the default is
			// cleared on the matching nation in AppContext.data and that nation is saved. The card
			// list is then reloaded and refresh kind 2 is posted.
			DataStore.instance.cardDao().delete(main.selectedCard
					.id);
			if (main.nation.defaultCardId != null
					&& main.nation.defaultCardId.longValue() == main.selectedCard.id) {
				Nation n = CountryLookup.find(
						main.nation.code, AppContext.data.nations);
				n.defaultCardId = null;
				ItemSaver.save(n, false);
			}
			main.selectedCard = null;
			main.cards = CardLoader.loadCards(main.nation.code);
			AppContext.globals.handler.post(new RefreshTask(main, 2));
			return;
		}
		case 17: {
			MascheraSlideShow slide = (MascheraSlideShow) target;
			// The slide show task is posted to the mode spinner view, not to the shared handler.
			slide.findViewById(R.id.cboSlideMode).post(
					new SlideShowTask(slide, 2));
			return;
		}
		case 18: {
			SlideShowTimerTask timer = (SlideShowTimerTask) target;
			// Position is advanced before selectItem, so the call shows the next slide.
			timer.slideShow.selectItem(++timer.slideShow.posizione);
			return;
		}
		case 19: {
			MascheraTabelle tabella = (MascheraTabelle) target;
			try {
				boolean filtra = tabella.filterCheck.checked;
				int posizione = tabella.typeSpinner.getSelectedItemPosition();
				// The type position selects the model. Positions 0 to 2 build grouped tables at
				// levels 1 to 3, and only level 1 gets the region filter. 3 is the summary. 4 and
				// 5 use createTableModel, with the subtype only for 4, so 5 passes -1. 6 and 7 are
				// statistics with mode 1 or 2. Any other position uses the selected item as a
				// string.
				switch (posizione) {
				case 0:
					MascheraTabelle.tableModel = new GroupedTableModel(tabella, filtra,
							tabella.collection,
							1, tabella.regionFilter,
							AppContext.data.nations);
					break;
				case 1:
					MascheraTabelle.tableModel = new GroupedTableModel(tabella, filtra,
							tabella.collection,
							2,
							null,
							AppContext.data.nations);
					break;
				case 2:
					MascheraTabelle.tableModel = new GroupedTableModel(tabella, filtra,
							tabella.collection,
							3,
							null,
							AppContext.data.nations);
					break;
				case 3:
					MascheraTabelle.tableModel = new SummaryTableModel(tabella,
							filtra, tabella.collection);
					break;
				case 4:
				case 5:
					// When filtering, criteria are created if absent, or an existing set is forced
					// to sortMode 1 and not reversed. Without filtering, the criteria pass through
					// unchanged and may be null.
					if (filtra && tabella.criteria == null)
						tabella.criteria = SearchCriteria
								.create(null, false, null, 1);
					else 
					if (filtra) {
						tabella.criteria.sortMode = 1;
						tabella.criteria.reverse = false;
					}
					MascheraTabelle.tableModel = AppContext
							.data.createTableModel(tabella, tabella.collection,
									tabella.criteria,
									posizione == 4 ? tabella.subTypeSpinner
											.getSelectedItemPosition() : -1,
									null);
					break;
				case 6:
				case 7:
					MascheraTabelle.tableModel = new StatisticsTableModel(tabella,
							filtra, tabella.collection,
							posizione == 6 ? 1
									: 2);
					break;
				default:
					// The filtered list uses the SUBCOLLECTION setting, while the unfiltered one
					// passes "*".
					String subcol = filtra ? CollectionSettings.get("SUBCOLLECTION") : "*";
					MascheraTabelle.tableModel = new ListTableModel(tabella,
							tabella.collection, CountryLookup
							.filter((String) tabella.typeSpinner
									.getSelectedItem(), subcol, AppContext.data.nations,
											tabella.criteria));
				}
				// The chosen filter, type and subtype are kept in AppUtils statics.
				AppUtils.tableFiltered = tabella.filterCheck.checked;
				AppUtils.tableType = tabella.typeSpinner
						.getSelectedItemPosition();
				AppUtils.tableSubType = tabella.subTypeSpinner
						.getSelectedItemPosition();
				// A pending refresh is cleared before building, so the model is built and
				// observers notified once per request.
				if (tabella.pendingRefresh) {
					tabella.pendingRefresh = false;
					MascheraTabelle.tableModel.build();
					MascheraTabelle.tableModel
							.observable.notifyChanged();
				}
				AppContext.globals.handler
						.post(new UiTaskRunnable(tabella));
			} catch (Exception e) {
				// Any failure is only logged, and no UI task is posted in that case.
				AppUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
			}
			return;
		}
		case 20: {
			SplashScreen splash = (SplashScreen) target;
			try {
				// Loads all collection data before the splash UI task runs. A load failure is
				// logged and the process exits.
				AppContext.data.load(splash
						.getBaseContext());
				AppContext.globals.handler.post(new UiTaskRunnable(splash));
			} catch (Exception e) {
				AppUtils.logError("Error in SplashScreen", e);
				System.exit(0);
				splash.finish();
			}
			return;
		}
		case 21: {
			MascheraGiocoCompare compare = (MascheraGiocoCompare) target;
			((TextView) compare.findViewById(R.id.txtDomandaCompare))
					.setText(AppContext.data.getQuestions(compare
							.getBaseContext())[compare.questionIndex]);
			// Both images are loaded only when both coins exist, each through
			// RequestOptions.override(-1, 250). Otherwise both show the placeholder with the same
			// override.
			if (compare.firstCoin != null && compare.secondCoin != null) {
				ImageLoader.load(compare, false,
						compare.firstCoin.pictureId,
						compare.firstCoin.updatedAt, AppUtils.placeholder).apply(
								new com.bumptech.glide.request.RequestOptions().override(-1, 250)).into(
										compare.firstImage);
				ImageLoader.load(compare, false,
						compare.secondCoin.pictureId,
						compare.secondCoin.updatedAt, AppUtils.placeholder).apply(
								new com.bumptech.glide.request.RequestOptions().override(-1, 250)).into(
										compare.secondImage);
			} else {
				com.bumptech.glide.Glide.with(compare)
						.asDrawable().load(AppUtils.placeholder)
						.apply(new com.bumptech.glide.request.RequestOptions().override(-1, 250)).into(
								compare.firstImage);
				com.bumptech.glide.Glide.with(compare)
						.asDrawable().load(AppUtils.placeholder)
						.apply(new com.bumptech.glide.request.RequestOptions().override(-1, 250)).into(
								compare.secondImage);
			}
			// Each image is enabled only when its coin exists, and the reload button only while
			// the first coin is missing.
			compare.firstImage.setEnabled(compare.firstCoin != null);
			compare.secondImage.setEnabled(compare.secondCoin != null);
			compare.findViewById(R.id.btnRicarica).setEnabled(compare.firstCoin == null);
			return;
		}
		case 22: {
			MascheraGiocoIdentify identify = (MascheraGiocoIdentify) target;
			// The answer spinner returns to its first item before the next question is shown.
			identify.answerSpinner.setSelection(0);
			identify.nextQuestion();
			return;
		}
		case 23: {
			MascheraGiocoMine mine = (MascheraGiocoMine) target;
			// A fresh inner Board replaces the old one before the screen's UI task is posted.
			mine.board = mine.new Board(mine);
			AppContext.globals.handler
					.post(new UiTaskRunnable(mine));
			return;
		}
		case 24: {
			MascheraCodici codici = (MascheraCodici) target;
			// The adapter is a static of the screen, and its total is shown beside the table
			// before the progress bar is hidden.
			codici.tableView.setAdapter(MascheraCodici.adapter);
			((TextView) codici.findViewById(R.id.txtTotTabella))
					.setText(String.valueOf(MascheraCodici.adapter.getTotal()));
			codici.findViewById(R.id.progressBar).setVisibility(View.GONE);
			codici.findViewById(R.id.tabella).setVisibility(View.VISIBLE);
			return;
		}
		case 25: {
			MascheraFeedback main = (MascheraFeedback) target;
			try {
				HttpRequest request = new HttpRequest("http://feedback.example/tipService.php");
				HashMap<String, String> map = new HashMap<String, String>();
				// accountInfo joins, with "|", the account id, the app version name, the locale
				// country, the device name and the OS version. The comment field joins subject and
				// message with "#".
				map.put("accountInfo",
						AppContext.accountId + "|"
								+ main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName
								+ "|" + Locale.getDefault().getCountry() + "|" + AppUtils.getDeviceName(false)
								+ "|" + AppUtils.getOsVersion());
				map.put("commento", AppUtils.getText(main.subjectField) + "#" + AppUtils.getText(main.messageField));
				(request.connection = (HttpURLConnection) request.url.openConnection()).setRequestMethod("POST");
				request.connection.setDoOutput(true);
				request.connection.setDoInput(true);
				request.output = request.connection.getOutputStream();
				request.writeParams(map);
				String response = request.readResponse();
				AppContext.globals.handler.post(new ActionTask(main, response));
			} catch (Exception e) {
				AppUtils.logError("Error in MascheraFeedback.sendMessage", e);
				// The failure is answered like a refused reply, so the waiting dialog closes.
				AppContext.globals.handler.post(new ActionTask(main, e.toString()));
			}
			return;
		}
		case 26: {
			MascheraMetalDetector detector = (MascheraMetalDetector) target;
			// Stored as two flags joined by "#", so sound on and vibration off gives "1#0".
			CollectionSettings.put("METAL_DETECTOR",
					(detector.soundToggle.checked ? "1" : "0") + "#"
							+ (detector.vibrationToggle.checked ? "1" : "0"));
			return;
		}
		default:
			((MascheraMisurazioni) target).measureView.postInvalidate();
			return;
		}
	}

	/**
	 * Each constructor fixes the code for its parameter type. The overload is chosen at compile
	 * time from the argument's static type, which decides the branch that run takes.
	 */
	public DispatchRunnable(MascheraSynch target) {
		super();
		code = 3;
		this.target = target;
	}
	
	public DispatchRunnable(EcoGallery target) {
		super();
		code = 4;
		this.target = target;
	}
	
	public DispatchRunnable(PdfScreen target) {
		super();
		code = 5;
		this.target = target;
	}
	
	public DispatchRunnable(PagedScreen target) {
		super();
		code = 6;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraAddMultiNazione target) {
		super();
		code = 7;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraClonazione target) {
		super();
		code = 8;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraDialogConfigPage target) {
		super();
		code = 9;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraDownload target) {
		super();
		code = 10;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraFotoAggiuntive target) {
		super();
		code = 11;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraGriglia target) {
		super();
		code = 12;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraMappa target) {
		super();
		code = 13;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraNazione target) {
		super();
		code = 14;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraPagina target) {
		super();
		code = 15;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraSchede target) {
		super();
		code = 16;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraSlideShow target) {
		super();
		code = 17;
		this.target = target;
	}
	
	public DispatchRunnable(SlideShowTimerTask target) {
		super();
		code = 18;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraTabelle target) {
		super();
		code = 19;
		this.target = target;
	}
	
	public DispatchRunnable(SplashScreen target) {
		super();
		code = 20;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraGiocoCompare target) {
		super();
		code = 21;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraGiocoIdentify target) {
		super();
		code = 22;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraGiocoMine target) {
		super();
		code = 23;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraCodici target) {
		super();
		code = 24;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraFeedback target) {
		super();
		code = 25;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraMetalDetector target) {
		super();
		code = 26;
		this.target = target;
	}
	
	public DispatchRunnable(MascheraMisurazioni target) {
		super();
		code = 27;
		this.target = target;
	}
	
	/**
	 * Code 2 persists this attribute through AttributeStore.
	 */
	public DispatchRunnable(Attribute target) {
		super();
		code = 2;
		this.target = target;
	}
	
	/**
	 * Code 1 stores this string as a setting.
	 */
	public DispatchRunnable(String target) {
		super();
		code = 1;
		this.target = target;
	}

	/**
	 * Gives the nation the regions of its code in the country catalogue, its top-level ones as its
	 * periods (kind 7 for each country added; the country screen for one it stores).
	 */
	public static void addRegions(Nation nation) {
		// The regions list is always replaced. When the code is not found in the nation DAO, the
		// nation keeps that empty list and its info is not set.
		nation.regions = new ArrayList<Region>();
		CurrencyItem catalogNation = DatabaseManager
				.instance.nationDao().find(nation.code);
		if (catalogNation != null) {
			int regions = 1;
			for (RegionEntry entry : RegionCatalog
					.getRegions(catalogNation.code)) {
				Region region = new Region();
				nation.regions.add(region);
				// Regions are numbered 1, 2, 3 in catalogue order before sorting, so the numbers
				// keep that order.
				region.number = regions++;
				region.name = entry.name;
				// A region's parent is its parentId when positive, else its groupId. An entry
				// where both are 0 counts as top-level.
				region.parentId = (entry.parentId > 0 ? entry.parentId
						: entry.groupId);
				region.flag = entry.flag;
				region.currency = entry.currency;
				// Top-level regions set the nation currency. If there are several, the
				// last one read wins: each is a period of the nation, with its currency
				// (periods for the filter and bulk update, cards for the insert and wanted screens).
				if (region.parentId == 0) {
					nation.currency = region.currency;
					Period period = new Period();
					PeriodItem item = new PeriodItem();
					// One number serves as the period id, the period code and the card item id.
					// For example, region 3 gives period id 3, code 3 and item id 3.
					period.id = period.code = item.id = region.number;
					// A null region currency is stored as "" on both the period and the card item.
					period.currency = item.code = region.currency == null ? "" : region.currency;
					nation.periods.add(period);
					nation.cards.add(item);
				}
			}
			// Sorted only after numbering and period creation are done.
			Collections.sort(nation.regions);
			// Catalogue information is attached only for nations found in the catalogue.
			nation.info = RegionCatalog.getInfo(catalogNation.code);
		}
	}
}
