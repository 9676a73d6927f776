package app.ui.tasks;

import android.os.Handler;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.util.ArrayList;
import java.util.Collections;

import app.actions.AppUtils;
import app.actions.MapListAdapter;
import app.maps.MapData;
import app.model.CardItem;
import app.result.AppContext;
import app.result.DialogUtils;
import app.dispatch.DispatchRunnable;

/**
 * Mode 0 rebuilds the coin and set lists, mode 1 prepares the map list, and other modes show a
 * hint next to the mode spinner.
 */
public final class SlideShowTask
implements Runnable {

	final MascheraSlideShow slideShow;
	final int mode;

	public SlideShowTask(final MascheraSlideShow slideShow, final int mode) {
		this.mode = mode;
		this.slideShow = slideShow;
	}

	@Override
	public void run() {
		switch(mode) {

		case 0: {
			MascheraSlideShow screen = slideShow;
			try {
				switch(screen.cboSlideMode.getSelectedItemPosition()) {

				case 0: {
					// Coins
					screen.moneteMostrate = AppContext.results.query(screen,
							screen.cboColonnaOrdinamento.getSelectedItemPosition(),
							screen.searchCriteria, -1, null).items;
					if(screen.chkVersoOrdinamento.checked) {
						Collections.reverse(screen.moneteMostrate);
					}
				}
				// Every mode also rebuilds the sets
				case 1:
				case 2: {
					// Sets
					final int target = screen.cboSlideMode.getSelectedItemPosition() == 1 ? 1 : 2;
					screen.serieMostrate = new ArrayList<CardItem>();
					for(CardItem c : AppContext.results.cards) {
						if(c.type == target) {
							screen.serieMostrate.add(c);
						}
					}
					Collections.sort(screen.serieMostrate);
					if(screen.chkVersoOrdinamento.checked) {
						Collections.reverse(screen.serieMostrate);
					}

					break;
				}

				case 4:
					// Maps: the map list is prepared (mode 1), or the hint shown while there is none
					new SlideShowTask(screen, 1).run();
					break;

				}// End of switch

				((Handler) AppContext.globals.handler).post(new SlideShowUiTask(screen, 0));
			} catch(Exception e) {
				// The UI task is posted only on success, so after an error the screen keeps its
				// previous lists.
				AppUtils.logError("Error in MascheraSlideshow.updateList", e);
			}
			break;
		}

		case 1: {
			final MascheraSlideShow screen = slideShow;
			// With no current map a hint asks for the maps first. Otherwise the map adapter is
			// created once and reused on later runs.
			if(MapData.current() == null) {
				((Handler) AppContext.globals.handler).post(new DispatchRunnable(screen));
				break;
			} else {
				if (screen.mapAdapter == null) {
					// Crea il gestore della lista delle mappe
					screen.mapAdapter = new MapListAdapter(screen);
				}

				((Handler) AppContext.globals.handler).post(new SlideShowUiTask(screen, 1));
			}
			break;
		}

		default: {
			final MascheraSlideShow screen = slideShow;
			DialogUtils.showMessage(screen, screen.findViewById(R.id.cboSlideMode),
					screen.getString(R.string.download_first_maps));
		}

		}
	}

}
