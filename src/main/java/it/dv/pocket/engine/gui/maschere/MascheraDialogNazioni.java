/*
 * Shows one check box for each nation in AppContext.data.nations, ticked when its code is in the
 * incoming listaNazioni, and edits that same list as boxes change; OK returns it. Codes in the
 * incoming list that match no nation stay in the result as they are.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/**
 * Chooses countries of the collection (the help's countries selection dialog), those given as
 * codes under "listaNazioni" checked. OK ends the choice: RESULT_OK with the codes checked under
 * "listaNazioni".
 */
public class MascheraDialogNazioni extends BaseActivity {
    private ArrayList<String> checked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.countries);
        helpRes = R.string.help_dialog_countries;
        // Without the extra the list starts empty, so no box is ticked.
        checked = getIntent().getStringArrayListExtra("listaNazioni");
        if (checked == null) checked = new ArrayList<>();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Nation nation : AppContext.data.nations) {
            CheckBox check = new CheckBox(this);
            check.setText(nation.name);
            // contains compares codes with String.equals, so only an exact code match ticks the
            // box.
            check.setChecked(checked.contains(nation.code));
            check.setOnCheckedChangeListener((button, on) -> {
                // Unticking removes the first equal code, by object, since the list holds Strings.
                if (on) checked.add(nation.code);
                else checked.remove(nation.code);
            });
            layout.addView(check);
        }
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("listaNazioni", checked));
            finish();
        });
        layout.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
