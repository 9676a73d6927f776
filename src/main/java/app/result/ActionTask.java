/*
 * Packs one of twenty-three deferred actions into a Runnable: each constructor records a target,
 * an argument and a fixed kind number, and run switches on kind, casts both fields back to that
 * constructor's types and performs the matching action. Many cases do blocking work, such as
 * saving coins, loading pictures or reading the database, and then post a follow-up runnable to
 * the shared AppContext.globals.handler so the outcome reaches a screen afterwards. Other cases
 * act on a screen directly by setting a result and finishing, dismissing dialogs, showing messages
 * or replacing adapters. Shared state read or changed here includes AppContext.config.wantedList,
 * AppContext.data.cards, AppContext.dataStore and AppContext.currentDatabase.
 */
package app.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import app.actions.ItemExport;
import app.actions.AppUtils;
import app.actions.CountryGalleryAdapter;
import app.actions.PickedFileCallback;

import app.ui.tasks.ButtonClickListener;
import app.ui.tasks.WantedDetailScreen;
import app.ui.tasks.PagedScreen;
import app.ui.tasks.RefreshTask;

import app.stream.CoinStore;
import app.stream.PictureLoader;

import app.dispatch.ScreenActionRunnable;
import app.dispatch.DispatchRunnable;
import app.dispatch.ArgumentDispatchRunnable;
import app.dispatch.ArgumentUiTaskRunnable;
import app.dispatch.UiTaskRunnable;

import app.versions.VersionStore;
import app.maps.MapItem;
import presenters.ConfigPresenter;
import app.config.ListLoader;
import presenters.ListPresenter;
import app.database.DatabaseManager;
import app.repository.CoinRepository;
import app.storage.DataStore;
import app.model.CardItem;
import app.model.CollectionItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.adapters.ValuteAdapter;
import app.entities.CatalogItem;
import app.entities.CurrencyItem;
import app.entities.DatabaseInfo;
import app.storage.ItemSaver;
import app.requests.PictureRequest;
import app.migration.MigrationReport;
import app.presenter.PresenterTask;
import app.synch.list.SynchAdapter;
import app.synch.data.SynchItem;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Esegue una delle azioni sull'elemento indicato,
 * scelta in base al tipo impostato dal costruttore.
 */
public final class ActionTask implements Runnable
{
	/**
	 * L'elemento sul quale svolgere un'azione
	 */
	public final Object target;

	/**
	 * L'argomento per l'azione sull'elemento
	 */
	public final Object argument;

	/**
	 * Il tipo di azione da eseguire
	 */
	public final int kind;

	/**
	 * There is no default branch, so a kind outside 0 to 22 does nothing; each case relies on
	 * target and argument having the types its constructor accepted.
	 */
	@Override
	public final void run()
	{
		switch (kind)
		{
			case 0:
				var config = (AppConfig) target;
				var context = (Context) argument;
				try
				{
					// Refreshes the version store before the check, then hands the resulting
					// messages to the handler together with the config.
					VersionStore.getInstance(context).refresh();
					var msgs = AppUtils.checkVersion(context, AppContext.appCode.toLowerCase(Locale.getDefault()));
					AppContext.globals.handler.post(new ArgumentDispatchRunnable(config, msgs));
				}
				catch (Throwable exception)
				{
					// Any failure, including errors, is logged and swallowed so that running this
					// task never throws.
					AppUtils.logError("IPocketApplication.checkVersion", exception);
				}
				break;
			case 1:
				var activity = (Activity) target;
				var callback = (PickedFileCallback) argument;
				// A running export, if any, is cancelled before the picked-file callback is posted
				// to the activity's UI thread.
				if (ItemExport.current != null)
					ItemExport.current.cancel();
				activity.runOnUiThread(new ArgumentDispatchRunnable(callback, activity));
				break;
			case 2:
				var request = (PictureRequest) target;
				var bcallback = (com.bumptech.glide.load.data.DataFetcher.DataCallback<ByteBuffer>) argument;
				// The first three characters of the key are dropped; for a key ending in
				// "MW42;..." the url is "MW42;...", so wanted and flip are true and id is 42.
				var url = request.key.substring(3);
				var wanted = url.charAt(0) == 'M';
				var noimg = url.charAt(0) == 'S';
				var flip = url.charAt(1) == 'W';
				// The id runs from index 2 up to the first ';' (char 59); a key without ';' makes
				// indexOf return -1 and substring throw.
				var id = Long.parseLong(url.substring(2, url.indexOf(59)));
				byte[] bytes = null;
				// Pictures come from CoinRepository for 'M' keys and from PictureLoader for 'S'
				// keys; any other first character leaves bytes null.
				if (wanted)
					bytes = CoinRepository.loadPicture(id, flip);
				else if (noimg)
					bytes = PictureLoader.loadPicture(id);
				// The callback receives data only when bytes were loaded.
				if (bytes != null)
					bcallback.onDataReady(ByteBuffer.wrap(bytes));
				break;
			case 3:
				var synch = (MascheraSynch) target;
				var sitem = (SynchItem) argument;
				// Removes the first adapter item whose id matches the synched item.
				var items = ((SynchAdapter) synch.list.getAdapter()).items;
				for (var item : items)
					if (item.id == sitem.id)
					{
						// The break right after removal is required: continuing the for-each loop
						// after changing the list would make its iterator throw
						// ConcurrentModificationException.
						items.remove(item);
						break;
					}
				// The screen itself is posted as a Runnable on its list after 100 ms.
				synch.list.postDelayed(synch, 100);
				break;
			case 4:
				var mitem = (MapItem) target;
				var map = (MascheraMappa) argument;
				map.markers.add(mitem);
				// The marker is added to the screen's list before the handler is given the item
				// and map.
				AppContext.globals.handler.post(new ArgumentDispatchRunnable(mitem, map));
				break;
			case 5:
				var wantedCoin = (Coin2) target;
				var data = (Bundle) argument;
				CoinStore.save(wantedCoin, true);
				// The coin is saved first, then its picture is read from the "WANTED_PICTURE"
				// bundle entry and saved for it.
				CoinRepository.savePicture(wantedCoin, data.getByteArray("WANTED_PICTURE"), true);
				break;
			case 6:
				var pagedScreen = (PagedScreen) target;
				var dialog = (DialogInterface) argument;
				pagedScreen.gallery.setAdapter(new CountryGalleryAdapter(pagedScreen));
				// After the gallery gets a fresh adapter, the screen jumps to its last page
				// (pageCount - 1), then the dialog is cancelled.
				pagedScreen.showPage(pagedScreen.pageCount - 1, true);
				dialog.cancel();
				break;
			case 7:
				var detailScreen = (WantedDetailScreen) target;
				var bundle = (Bundle) argument;
				var intent = new Intent();
				intent.putExtras(bundle);
				// The bundle travels back as the result extras.
				detailScreen.setResult(Activity.RESULT_OK, intent);
				// Finishing right after setResult returns the bundle to the calling activity.
				detailScreen.finish();
				break;
			case 8:
				var multi = (MascheraAddMultiNazione) target;
				var selected = (List) argument;
				// An empty selection closes with RESULT_OK at once; otherwise the screen
				// stays open while the import runs.
				if (selected.size() > 0)
				{
					multi.closing = false;
					// Clearing closing keeps the screen open, and the created update task is
					// stored in importState so it can be reached later.
					multi.importState.task = AppContext.config.createUpdateTask(multi, 5, false, selected);
				}
				else
				{
					multi.setResult(Activity.RESULT_OK, new Intent());
					multi.finish();
				}
				break;
			case 9:
				var configScreen = (MascheraConfig) target;
				var report = (MigrationReport) argument;
				// The progress dialog is cancelled first in both branches, before either the error
				// dialog or finish.
				report.progress.dialog.cancel();
				if (!report.errors.isEmpty())
				{
					var builder = new StringBuilder();
					for (String error : report.errors)
					{
						builder.append(error);
						builder.append("\n");
					}
					// The errors are joined one per line; substring drops the final newline, which
					// is safe because the list is known to be non-empty.
					new AlertDialog.Builder(configScreen).setTitle(R.string.migration_errors)
							.setMessage(builder.substring(0, builder.length() - 1))
							.setPositiveButton(R.string.ok, new ButtonClickListener(configScreen, 2)).create().show();
				}
				else
					configScreen.finish();
				break;
			case 10:
				var download = (MascheraDownload) target;
				var downloaded = (Nation) argument;
				// The downloaded nation is saved before the screen is notified through the
				// handler.
				ItemSaver.save(downloaded, false);
				AppContext.globals.handler.post(new DispatchRunnable(download));
				break;
			case 11:
				var foto = (MascheraFotoAggiuntive) target;
				var pictureResult = (callback.ActivityResult) argument;
				// The picture bytes come from the "foto" extra; the new item is built with id 0
				// for the screen's current item and appended to the adapter.
				var pictureBytes = pictureResult.data.getExtras().getByteArray("foto");
				var picture = (CollectionItem) CoinRepository.createPicture(0L, foto.item.id, pictureBytes, false);
				foto.adapter.items.add(picture);
				AppContext.globals.handler.post(new DispatchRunnable(foto));
				break;
			case 12:
				var mapScreen = (MascheraMappa) target;
				var text = (String) argument;
				// Only a null text triggers the follow-up, posted through the btnConfigMap view.
				if (text == null)
					mapScreen.findViewById(R.id.btnConfigMap).post(new DispatchRunnable(mapScreen));
				break;
			case 13:
				var nazione = (MascheraNazione) target;
				var nazioneStringa = (String) argument;
				// The chosen nation is left in AppUtils.selectedNation for whoever opened this
				// screen.
				AppUtils.selectedNation = nazioneStringa;
				nazione.finish();
				break;
			case 14:
				var schede = (MascheraSchede) target;
				var nation = (Nation) argument;
				ItemSaver.save(nation, false);
				// The nation is saved before the refresh task (mode 1) is posted.
				AppContext.globals.handler.post(new RefreshTask(schede, 1));
				break;
			case 15:
				var setScreen = (MascheraSet) target;
				var card = (CardItem) argument;
				var pictureData = PictureLoader.loadPicture(card.id);
				// The screen is told only when a picture exists for the card's id.
				if (pictureData != null)
					AppContext.globals.handler.post(new ArgumentUiTaskRunnable(setScreen, pictureData));
				break;
			case 16:
				var wantedScreen = (MascheraWantedList) target;
				var wdata = (Bundle) argument;
				// A bundle without "WANTED_FOR_DETAIL" skips all saving but still refreshes the
				// screen below.
				var detail = (Coin2) wdata.getSerializable("WANTED_FOR_DETAIL");
				if (detail != null)
				{
					List<Coin2> wantedList = AppContext.config.wantedList;
					// A non-zero id means an edit of an existing entry; id 0 means a new one.
					if (detail.id != 0L)
					{
						// sostituisce l'elemento con lo stesso id mantenendone la posizione
						int index = 0;
						// For example, with ids [5, 8, 9] and detail.id 8, index reaches 1, entry
						// 8 is removed and the detail is inserted at 1; if no id matches, the list
						// is unchanged.
						Iterator<Coin2> iterator = wantedList.iterator();
						while (iterator.hasNext())
						{
							Coin entry = iterator.next();
							if (entry.id == detail.id)
							{
								// Removing through the list is followed at once by break, so the
								// iterator is never advanced again.
								AppContext.config.wantedList.remove(entry);
								AppContext.config.wantedList.add(index, detail);
								break;
							}
							index++;
						}
					}
					else
					{
						wantedList.add(detail);
						// The sets and groups chosen while adding hold id 0: they take the new id.
						CoinStore.save(detail, false);
						for (CardItem cs : AppContext.data.cards)
							if (cs.coinIds.remove(0L))
								cs.coinIds.add(detail.id);
					}
					// Both edited and new entries are then saved, and the picture from
					// "WANTED_PICTURE" is stored with them.
					CoinStore.save(detail, true);
					CoinRepository.savePicture(detail, wdata.getByteArray("WANTED_PICTURE"), true);
				}
				AppContext.globals.handler.post(new UiTaskRunnable(wantedScreen));
				break;
			case 17:
				var importScreen = (MascheraWantedList) target;
				var counts = (int[]) argument;
				var firstCount = counts[0];
				var secondCount = counts[1];
				String message;
				// For counts {3, 0} the sum is 3, so the list is refreshed and the completion
				// message shows "3" and "0"; {0, 0} gives the no-coins message.
				if (firstCount + secondCount > 0)
				{
					importScreen.refresh(true);
					message = AppUtils.formatMessage(importScreen, importScreen.getString(R.string.import_wanted_list_completed, "" + firstCount, "" + secondCount));
				}
				else
					message = AppUtils.formatMessage(importScreen, importScreen.getString(R.string.import_no_coins_imported));
				DialogUtils.showMessage(importScreen, message, 5000L);
				// The progress dialog is dismissed after the message is queued for 5000 ms.
				importScreen.progressDialog.dismiss();
				break;
			case 18:
				var conf = (ConfigPresenter) target;
				var info = (DatabaseInfo) argument;
				var appConfig = AppContext.config;
				var baseContext = conf.screen.getBaseContext();
				// The old store is closed before the new file is prepared and opened, both named
				// info.name plus ".db".
				AppContext.currentDatabase = info;
				AppContext.dataStore.close();
				AppContext.dataStore.prepare(appConfig, info.name + ".db");
				AppContext.dataStore = DataStore.open(appConfig, AppContext.currentDatabase.name + ".db");
				// Every database is first marked inactive, then only the chosen one is set to 1
				// and saved.
				DatabaseManager.instance.database().resetActive();
				info.active = 1;
				DatabaseManager.instance.database().update(info);
				// Configuration is reloaded only after the new store is open; the screen then shows
				// the settings of the collection now in use (not the restore-error message).
				appConfig.reload(baseContext);
				// The presenter is notified (mode 0) only after the reload above.
				AppContext.globals.handler.post(new PresenterTask(conf, 0));
				break;
			case 19:
				var screen = (ListPresenter) target;
				var list = (ArrayList) argument;
				List<CatalogItem> entries = DatabaseManager.instance.listDao().getAll();
				// The catalog entries read from the database and the given list are handed
				// together to the loader.
				AppContext.globals.handler.post(new ListLoader(screen, entries, list, 0));
				break;
			case 20:
				var game = (MascheraGiocoFlags) target;
				var extras = (Bundle) argument;
				// Without extras the game starts with null; otherwise the "nazione" entry is used
				// as the item.
				game.startGame(extras != null ? (CurrencyItem) extras.getSerializable("nazione") : null);
				break;
			case 21:
				var feed = (MascheraFeedback) target;
				var feedm = (String) argument;
				feed.progressDialog.dismiss();
				// A server reply starting with "OK" counts as success and closes the screen; any
				// other reply is shown inside the error message.
				if (feedm.startsWith("OK"))
				{
					DialogUtils.showMessage(feed, feed.getText(R.string.ok_feedback_send), 5000L);
					feed.finish();
				}
				else
					DialogUtils.showMessage(feed, feed.getString(R.string.error_feedback_send, feedm), 5000L);
				break;
			case 22:
				var valute = (MascheraValute) target;
				var valuteList = (List) argument;
				// The new adapter is kept in the screen's adapter field as well as set on its
				// list.
				valute.list.setAdapter(valute.adapter = new ValuteAdapter(valute, valuteList));
				break;
		}
	}

	/**
	 * Each constructor fixes kind to the case of run that casts target and argument back to
	 * exactly these parameter types.
	 */
	public ActionTask(AppConfig target, Context argument)
	{
		this.kind = 0;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(Activity target, PickedFileCallback argument)
	{
		this.kind = 1;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(PictureRequest target, com.bumptech.glide.load.data.DataFetcher.DataCallback<ByteBuffer> argument)
	{
		this.kind = 2;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraSynch target, SynchItem argument)
	{
		this.kind = 3;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MapItem target, MascheraMappa argument)
	{
		this.kind = 4;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(Coin2 target, Bundle argument)
	{
		this.kind = 5;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(PagedScreen target, DialogInterface argument)
	{
		this.kind = 6;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(WantedDetailScreen target, Bundle argument)
	{
		this.kind = 7;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraAddMultiNazione target, List argument)
	{
		this.kind = 8;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraConfig target, MigrationReport argument)
	{
		this.kind = 9;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraDownload target, Nation argument)
	{
		this.kind = 10;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraFotoAggiuntive target, callback.ActivityResult argument)
	{
		this.kind = 11;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraMappa target, String argument)
	{
		this.kind = 12;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraNazione target, String argument)
	{
		this.kind = 13;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraSchede target, Nation argument)
	{
		this.kind = 14;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraSet target, CardItem argument)
	{
		this.kind = 15;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraWantedList target, Bundle argument)
	{
		this.kind = 16;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Unlike the Bundle overload for the same screen, this one selects kind 17, which reads
	 * counts[0] and counts[1], so the array needs at least two elements.
	 */
	public ActionTask(MascheraWantedList target, int[] argument)
	{
		this.kind = 17;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(ConfigPresenter target, DatabaseInfo argument)
	{
		this.kind = 18;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * The list is passed on untouched to the ListLoader that run posts.
	 */
	public ActionTask(ListPresenter target, ArrayList argument)
	{
		this.kind = 19;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraGiocoFlags target, Bundle argument)
	{
		this.kind = 20;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraFeedback target, String argument)
	{
		this.kind = 21;
		this.target = target;
		this.argument = argument;
	}

	public ActionTask(MascheraValute target, List argument)
	{
		this.kind = 22;
		this.target = target;
		this.argument = argument;
	}
}
