package handlers;

import android.view.View;

import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/** Cancel on the picture preview: the preview closes and the list stays. */
public class PictureCancelListener implements View.OnClickListener {

    private final MascheraDownload screen;

    public PictureCancelListener(MascheraDownload screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.pictureDialog.dismiss();
    }
}
