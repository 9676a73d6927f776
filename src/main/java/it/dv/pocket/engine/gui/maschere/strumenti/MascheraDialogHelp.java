package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import app.actions.AppUtils;
import app.actions.HelpExportPdf;
import app.result.AppContext;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;

/** The help screen: the desktop help, and a button that exports the whole help as help.pdf. */
public class MascheraDialogHelp extends Activity {

    /** The start of every help page shown in a web view; the page's text follows it. */
    public static String getHtmlHeader() {
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body>";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        final Button exportButton = new Button(this);
        exportButton.setText(R.string.config_export_pdf);
        exportButton.setOnClickListener(v -> exportPdf());
        final WebView webView = new WebView(this);
        webView.loadDataWithBaseURL("file:///android_res/drawable/", getHtmlHeader() + AppUtils.getHtmlText(this, R.string.help_desktop), "text/html", "utf-8", null);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(exportButton);
        layout.addView(webView);
        setContentView(layout);
    }

    void exportPdf() {
        final HelpExportPdf export = new HelpExportPdf(this, null);
        // Without a report folder, or when the file could not be opened, the constructor has said so.
        if (export.pdfWriter == null) return;
        AppContext.executors.executor.execute(() -> {
            try {
                export.generate();
                runOnUiThread(() -> DialogUtils.showToast(this, String.format(getString(R.string.export_completed), "help.pdf"), 5000L));
            } catch (Exception ex) {
                runOnUiThread(() -> DialogUtils.showMessage(this, getString(R.string.errorWritingConfigFile) + " " + ex.getMessage(), 5000L));
            }
        });
    }
}
