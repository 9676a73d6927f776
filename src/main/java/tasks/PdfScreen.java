package tasks;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import app.dispatch.DispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;

/** Shows the first page of the PDF given as the intent's data; one that cannot be opened is reported (DispatchRunnable code 5). */
public class PdfScreen extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView page = new ImageView(this);
        setContentView(page);
        try (ParcelFileDescriptor file = getContentResolver().openFileDescriptor(getIntent().getData(), "r");
             PdfRenderer renderer = new PdfRenderer(file);
             PdfRenderer.Page first = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(first.getWidth() * 2, first.getHeight() * 2, Bitmap.Config.ARGB_8888);
            first.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.setImageBitmap(bitmap);
        } catch (Exception e) {
            ((Handler) AppContext.globals.handler).post(new DispatchRunnable(this));
        }
    }
}
