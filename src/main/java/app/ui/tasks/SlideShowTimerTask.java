/*
 * On each timer tick, hands a DispatchRunnable wrapping this task to the slideshow's
 * runOnUiThread, moving the work from the timer thread to the UI thread.
 */
package app.ui.tasks;

import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.util.TimerTask;

import app.dispatch.DispatchRunnable;

public class SlideShowTimerTask
extends TimerTask {

	public final MascheraSlideShow slideShow;

	public SlideShowTimerTask(final MascheraSlideShow slideShow) {
		super();
		this.slideShow = slideShow;
	}

	@Override
	public void run() {
		slideShow.runOnUiThread(new DispatchRunnable(SlideShowTimerTask.this));
	}

}
