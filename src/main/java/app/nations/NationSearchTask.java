package app.nations;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.Nation;
import app.search.SearchHit;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;

/**
 * Shows the countries found on the country screen: those of the collection, then those of the
 * catalogue; a tap on one takes its name and code.
 */
public class NationSearchTask implements Runnable {
    private final MascheraNazione screen;
    private final List<SearchHit> found = new ArrayList<>();

    public NationSearchTask(MascheraNazione screen, List<Nation> nations, List<SearchHit> hits) {
        this.screen = screen;
        for (Nation nation : nations) {
            SearchHit hit = new SearchHit();
            hit.code = nation.code;
            hit.name = nation.name;
            found.add(hit);
        }
        found.addAll(hits);
    }

    @Override
    public void run() {
        screen.results.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, found));
        screen.results.setOnItemClickListener((parent, view, position, id) -> {
            screen.nameEdit.setText(found.get(position).name);
            screen.codeEdit.setText(found.get(position).code);
        });
    }
}
