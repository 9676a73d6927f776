/*
 * On each timer tick, hands a ScreenActionRunnable wrapping this task to the wanted-list screen's
 * runOnUiThread, moving the work from the timer thread to the UI thread.
 */
package app.ui.tasks;

import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import java.util.TimerTask;

import app.dispatch.ScreenActionRunnable;

public class WantedListTimerTask
extends TimerTask {

	public final MascheraWantedListSlideShow wantedList;

	public WantedListTimerTask(final MascheraWantedListSlideShow wantedList) {
		super();
		this.wantedList = wantedList;
	}

	@Override
	public void run() {
		wantedList.runOnUiThread(new ScreenActionRunnable(WantedListTimerTask.this));
	}

}
