package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import app.result.AppConfig;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyWebView;

/**
 * Detail of an item found in the online catalogue, started by MascheraDownload with the index of
 * the item under "posizione" (the item itself is AppConfig.data.box): its fields through the
 * detail renderer. OK chooses it (the current item), answering RESULT_OK with "posizione"; Back answers no choice.
 */
public class MascheraExtDetail extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("posizione", 0);
        MyWebView content = new MyWebView(this);
        content.setId(R.id.htmlContent);
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            // The item chosen is the one the insert screen takes (request 106: AppContext.data.current).
            AppContext.data.current = AppConfig.data.box;
            setResult(RESULT_OK, new Intent().putExtra("posizione", position));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ok);
        layout.addView(content, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
        AppContext.provider.buildDetailHtml(AppConfig.data.box, this);
    }
}
