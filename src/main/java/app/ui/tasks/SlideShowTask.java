package app.ui.tasks;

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
			try {
				switch(slideShow.cboSlideMode.getSelectedItemPosition()) {

				case 0: {
					// Coins
					slideShow.moneteMostrate = AppContext.data.createTableAdapter(slideShow,
							slideShow.cboColonnaOrdinamento.getSelectedItemPosition(),
							slideShow.searchCriteria, -1, null).items;
					if(slideShow.chkVersoOrdinamento.checked) {
						Collections.reverse(slideShow.moneteMostrate);
					}
				}
				// Every mode also rebuilds the sets
				case 1:
				case 2: {
					// Sets
					final int target = slideShow.cboSlideMode.getSelectedItemPosition() == 1 ? 1 : 2;
					slideShow.serieMostrate = new ArrayList<CardItem>();
					for(CardItem c : AppContext.data.cards) {
						if(c.type == target) {
							slideShow.serieMostrate.add(c);
						}
					}
					Collections.sort(slideShow.serieMostrate);
					if(slideShow.chkVersoOrdinamento.checked) {
						Collections.reverse(slideShow.serieMostrate);
					}

					break;
				}

				case 4:
					// Maps: the map list is prepared (mode 1), or the hint shown while there is none
					new SlideShowTask(slideShow, 1).run();
					break;

				}// End of switch

				AppContext.globals.handler.post(new SlideShowUiTask(slideShow, 0));
			} catch(Exception e) {
				// The UI task is posted only on success, so after an error the screen keeps its
				// previous lists.
				AppUtils.logError("Error in MascheraSlideshow.updateList", e);
			}
			break;
		}

		case 1: {
			// With no current map a hint asks for the maps first. Otherwise the map adapter is
			// created once and reused on later runs.
			if(MapData.current() == null) {
				AppContext.globals.handler.post(new DispatchRunnable(slideShow));
				break;
			} else {
				if (slideShow.mapAdapter == null) {
					// Crea il gestore della lista delle mappe
					slideShow.mapAdapter = new MapListAdapter(slideShow);
				}

				AppContext.globals.handler.post(new SlideShowUiTask(slideShow, 1));
			}
			break;
		}

		default: {
			DialogUtils.showAnchored(slideShow, slideShow.findViewById(R.id.cboSlideMode),
					slideShow.getString(R.string.download_first_maps));
		}

		}
	}

}
