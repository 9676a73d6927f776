/*
 * Turns the shared CatalogSource.picture bitmap into JPEG bytes and ends the download screen with
 * them as its result, closing the preview dialog first.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;

import app.actions.CatalogSource;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/** OK on the picture preview: the screen ends and hands the picture back as "foto". */
public class PictureConfirmListener implements View.OnClickListener {

    private final MascheraDownload screen;

    public PictureConfirmListener(MascheraDownload screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed at quality 90 into memory, so the whole image travels in the result intent.
        CatalogSource.picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The dialog is dismissed before finish so that it does not outlive the activity.
        screen.pictureDialog.dismiss();
        screen.setResult(Activity.RESULT_OK, new Intent().putExtra("foto", bytes.toByteArray()));
        screen.finish();
    }
}
