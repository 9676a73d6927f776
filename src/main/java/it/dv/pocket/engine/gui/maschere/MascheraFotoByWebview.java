package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dispatch.ActionDispatcher2;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/** Shows the page given under "url" to look for a picture; ActionDispatcher2 kind 12 shows the hint. */
public class MascheraFotoByWebview extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_on_web_title);
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null)
            web.loadUrl(url);
        setContentView(web);
        web.post(new ActionDispatcher2(this));
    }
}
