package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view that shows HTML built by the screens. Relative image names in the HTML (the tool
 * icons) are resolved against the app's assets.
 */
public class MyWebView extends WebView {

    public static final String BASE_URL = "file:///android_asset/";

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadHtml(String html, String css) {
        loadDataWithBaseURL(BASE_URL,
                "<html><head><meta charset='utf-8'><style>" + (css == null ? "" : css)
                        + "</style></head><body>" + html + "</body></html>",
                "text/html", "utf-8", null);
    }

    public void setHtml(String html) {
        loadHtml(html, null);
    }
}
