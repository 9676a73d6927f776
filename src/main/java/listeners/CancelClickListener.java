package listeners;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/**
 * No in the download screen's questions: kind 0 keeps the position row; kind 1 downloads the
 * selected items without choosing places.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    private final MascheraDownload screen;
    private final int kind;

    public CancelClickListener(MascheraDownload screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            screen.pendingDeleteRow = null;
        } else {
            screen.startDownload(null, -2, true);
        }
    }
}
