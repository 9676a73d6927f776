package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.ResultDispatcher;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import callback.ActivityResult;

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
        // The item comes as a chosen item would come back (ResultDispatcher kind 6).
        new ResultDispatcher(this).onActivityResult(new ActivityResult(RESULT_OK, getIntent()));
    }
}
