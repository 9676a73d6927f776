package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import app.dispatch.UiTask;
import app.model.Coin;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.TouchSurfaceView;

/** The 3D view of the item given under "moneta"; without one, the empty view says so. */
public class Maschera3D extends BaseActivity {
    public TextView emptyView;
    public TouchSurfaceView detailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.threedim_view_title);
        emptyView = new TextView(this);
        emptyView.setText(R.string.noFileAvailable);
        detailView = new TouchSurfaceView(this, null);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(emptyView);
        layout.addView(detailView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
        Coin coin = (Coin) getIntent().getSerializableExtra("moneta");
        emptyView.setVisibility(coin == null ? View.VISIBLE : View.GONE);
        ((ThreadPoolExecutor) AppContext.executors.executor).execute(new UiTask(this, coin));
    }
}
