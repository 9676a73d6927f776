package app.ui.tasks;

import android.app.Activity;
import android.content.Intent;

import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;

import app.actions.CachedList;
import app.actions.CollectionSettings;
import app.colnect.ColnectCache;
import app.result.AppContext;

/**
 * Two-step task. Mode 0 stores the three cached lists plus CachedList.colnectAccount and colnectKey in
 * CollectionSettings, then posts mode 1. Any other mode closes the screen with RESULT_OK.
 */
public final class ColnectConfigTask
implements Runnable {

	private final int mode;
	private final MascheraDialogConfigColnect owner;

	public ColnectConfigTask(final MascheraDialogConfigColnect owner, final int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void run() {
		switch(this.mode) {

		case 0: {
			// Salva nella configurazione
			CollectionSettings.put("COLN_BORDERS", CachedList.serialize(
					ColnectCache.borderMap));
			CollectionSettings.put("COLN_PRINTTYPES", CachedList.serialize(
					ColnectCache.printTypeMap));
			CollectionSettings.put("COLN_TYPES", CachedList.serialize(
					ColnectCache.postalServiceMap));
			CollectionSettings.put("COLN_ACCOUNT", CachedList.colnectAccount);
			CollectionSettings.put("COLN_KEY", CachedList.colnectKey);
			// The closing step is posted only after all five values are stored.
			AppContext.globals.handler.post(new ColnectConfigTask(owner, 1));
			break;
		}

		default: {
			owner.setResult(Activity.RESULT_OK, new Intent());
			owner.finish();
			break;
		}

		}
	}

}
