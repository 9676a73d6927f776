/*
 * Opens the intent's data URI read-only, wraps it in a PdfRenderer and shows one page at a time as
 * a bitmap in a full-screen ImageView. The page index is zero-based. A tap moves it forward until
 * lastPage, and the listener is set only after the first page has been shown. The descriptor and
 * renderer stay in fields until onDestroy closes them.
 */
package tasks;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import app.dispatch.DispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;

/**
 * Shows the PDF given as the intent's data from its page "firstPage" (from 1; 0 the first page);
 * a tap shows the next page, up to "lastPage" (0: the last). One that cannot be opened is
 * reported (DispatchRunnable code 5).
 */
public class PdfScreen extends BaseActivity {
    public PdfRenderer renderer;
    public int page, lastPage;
    private ParcelFileDescriptor file;
    private ImageView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new ImageView(this);
        setContentView(view);
        // firstPage counts from 1: 3 gives index 2, while 0, 1 or a missing extra gives 0.
        page = Math.max(0, getIntent().getIntExtra("firstPage", 0) - 1);
        try {
            file = getContentResolver().openFileDescriptor(getIntent().getData(), "r");
            renderer = new PdfRenderer(file);
            int last = getIntent().getIntExtra("lastPage", 0);
            // A 6-page file with lastPage 10 gives min(10, 6) - 1 = 5, lastPage 4 gives 3, and
            // lastPage 0 gives 5.
            lastPage = last > 0 ? Math.min(last, renderer.getPageCount()) - 1 : renderer.getPageCount() - 1;
            show();
            view.setOnClickListener(v -> {
                if (page < lastPage) {
                    page++;
                    show();
                }
            });
        } catch (Exception e) {
            // Any failure, whether opening the URI, reading the file or rendering the first page,
            // is reported on the main thread.
            AppContext.globals.handler.post(new DispatchRunnable(this));
        }
    }

    private void show() {
        // Try-with-resources closes each page before the next is opened, since a PdfRenderer can
        // have only one page open at a time.
        try (PdfRenderer.Page shown = renderer.openPage(page)) {
            // The bitmap is twice the page's size: a 612 x 792 page renders into 1224 x 1584
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(shown.getWidth() * 2, shown.getHeight() * 2, Bitmap.Config.ARGB_8888);
            shown.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (renderer != null) renderer.close();
            if (file != null) file.close();
        } catch (Exception e) {
            // already closed
        }
    }
}
