/*
 * Lists as check boxes every attribute from AppContext.valueLookup whose category is 5, keeps the
 * ids of the ticked ones in the order they were ticked, and returns them through finishSelection
 * on OK. No box starts ticked, so the result holds only choices made during this visit.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import app.model.Attribute;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/**
 * Chooses colours (attribute list 5). OK ends the choice: RESULT_OK with "tipo" 5 and the ids
 * checked under "listaIdx".
 */
public class MascheraDialogMateriali extends BaseActivity {
    /** The request of the screen started for a result. */
    public int mode;
    /**
     * The change listener fires only when a box actually changes state, so each ticked id appears
     * once.
     */
    private final ArrayList<Integer> checked = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.material_selection_title);
        helpRes = R.string.help_selection_materials;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Attribute colour : AppContext.valueLookup.getAll()) {
            if (colour.category != 5)
                continue;
            CheckBox check = new CheckBox(this);
            check.setText(colour.name);
            check.setOnCheckedChangeListener((button, on) -> {
                // Integer.valueOf makes remove drop the id as an object; a plain int would be
                // taken as an index, so id 7 would remove the eighth element instead.
                if (on) checked.add(colour.id);
                else checked.remove(Integer.valueOf(colour.id));
            });
            layout.addView(check);
        }
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> finishSelection());
        layout.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    public void finishSelection() {
        // tipo 5 matches the category filtered above; with nothing ticked, listaIdx is an empty
        // list.
        setResult(RESULT_OK, new Intent().putExtra("tipo", 5).putIntegerArrayListExtra("listaIdx", checked));
        finish();
    }
}
