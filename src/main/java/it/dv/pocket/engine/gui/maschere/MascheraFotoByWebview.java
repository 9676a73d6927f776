/*
 * Loads the page given under "url" into a WebView, whose plain WebViewClient keeps links inside
 * it. A long press on a picture downloads the picture's address on the shared executor. Back on
 * the UI thread, it answers the bytes as "foto" and finishes. A failed download is only logged,
 * and the page stays open for another try.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URL;

import app.actions.AppUtils;
import app.dispatch.ScreenActionRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import app.stream.ActivityLauncher;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Shows the page given under "url" to look for a picture; ScreenActionRunnable kind 12 shows the hint.
 * A long press on a picture of the page takes it: the screen answers it as "foto".
 */
public class MascheraFotoByWebview extends BaseActivity {

    /** Opens a web search for pictures of the words (request 101). */
    public static void open(Activity host, ScreenHandle<Intent> handle, String words) {
        Bundle extras = new Bundle();
        // The words are trimmed and then encoded; for example, " red coin " becomes q=red%20coin.
        extras.putString("url", "https://www.google.com/search?tbm=isch&q=" + Uri.encode(words.trim()));
        ActivityLauncher.start(MascheraFotoByWebview.class, extras, host, handle, 101);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_on_web_title);
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null)
            web.loadUrl(url);
        web.setOnLongClickListener(v -> {
            WebView.HitTestResult hit = web.getHitTestResult();
            // Presses on anything that is not a picture return false, so the WebView handles them
            // as usual.
            if (hit == null || (hit.getType() != WebView.HitTestResult.IMAGE_TYPE
                    && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) return false;
            AppContext.executors.executor.execute(() -> {
                // The download runs on the executor, off the UI thread. The try-with-resources
                // block closes the stream whether or not reading succeeds.
                try (InputStream in = new URL(hit.getExtra()).openStream()) {
                    byte[] picture = AppUtils.readBytes(in);
                    // The result is set and the screen finished on the UI thread, after the bytes
                    // are fully read.
                    runOnUiThread(() -> {
                        setResult(RESULT_OK, new Intent().putExtra("foto", picture));
                        finish();
                    });
                } catch (Exception e) {
                    AppUtils.logError("MascheraFotoByWebview", e);
                }
            });
            return true;
        });
        setContentView(web);
        // Posting queues the hint runnable on the view's message queue, so it runs only after
        // onCreate has returned.
        web.post(new ScreenActionRunnable(this));
    }
}
