/*
 * Receives two kinds of callbacks: a colour picked in ColorPicker for one colour button of the
 * settings screen or the graph settings dialog, and an entry picked from a QuickAction menu in the
 * slide show. The screen is kept as a plain Object and cast to the type each callback expects.
 * onItemClick assumes the slide-show constructor was used. onColorSelected checks for the graph
 * dialog and otherwise treats the screen as MascheraConfig. buttonId holds a view id for the
 * colour screens and a position in CollectionSettings.books for the slide show.
 */
package app.ui.tasks;

import android.content.Intent;

import app.dialogs.ColorPicker;
import app.search.SearchCriteria;
import common.SetMenuListener;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import app.actions.CollectionSettings;
import app.stream.ActivityLauncher;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * The colour chosen for one colour button (buttonId) of a settings screen: kept, shown, and Save
 * enabled. In the slide show it takes the menu of the map or book at position buttonId.
 */
public class ColorPickerListener implements ColorPicker.ColorListener, QuickAction.OnActionItemClickListener {
    /**
     * Typed as Object so the three unrelated screen types can share one field; the constructor
     * used fixes which type is held.
     */
    private final Object screen;
    /**
     * A view id such as R.id.btnColCr for the colour screens, or a book position for the slide
     * show.
     */
    private final int buttonId;

    public ColorPickerListener(MascheraConfig screen, int buttonId) {
        this.screen = screen;
        this.buttonId = buttonId;
    }

    public ColorPickerListener(MascheraDialogConfigGraph screen, int buttonId) {
        this.screen = screen;
        this.buttonId = buttonId;
    }

    public ColorPickerListener(MascheraSlideShow screen, int position) {
        this.screen = screen;
        // The position is stored in the same field and later used as an index into
        // CollectionSettings.books.
        this.buttonId = position;
    }

    /** 1 the map; for a book 2 its pages, then the slide show (3), grid (4) or table (5) of its items. */
    @Override
    public void onItemClick(ActionItem item) {
        // Valid only for a listener built with the slide-show constructor; for the other
        // constructors this cast throws ClassCastException.
        MascheraSlideShow show = (MascheraSlideShow) screen;
        if (item.actionId == 1) {
            ActivityLauncher.start(MascheraMappa.class, null, show);
        } else if (item.actionId == 2) {
            // The book position travels to MascheraPagina as the "posizione" extra.
            show.startActivity(new Intent(show, MascheraPagina.class).putExtra("posizione", buttonId));
        } else if (item.actionId > 2) {
            // A blank search narrowed only by the book's volume id, so the opened screen lists
            // that book's items; for example, actionId 4 opens MascheraGriglia on it.
            SearchCriteria criteria = SearchCriteria.create(null, false, null, 0);
            criteria.volumeId = CollectionSettings.books.get(buttonId).id;
            // Any actionId above 4, not just 5, opens MascheraTabelle.
            SetMenuListener.open(show, item.actionId == 3 ? MascheraSlideShow.class : item.actionId == 4 ? MascheraGriglia.class : MascheraTabelle.class, criteria);
        }
    }

    @Override
    public void onColorSelected(int color) {
        // The graph dialog is tested first; any other screen falls through to the MascheraConfig
        // cast below.
        if (screen instanceof MascheraDialogConfigGraph) {
            MascheraDialogConfigGraph graph = (MascheraDialogConfigGraph) screen;
            // An id matching none of the six branches stores nothing, yet the button is still
            // recoloured and Save still enabled.
            if (buttonId == R.id.btnColCr) graph.crColor = color;
            else if (buttonId == R.id.btnColNI) graph.niColor = color;
            else if (buttonId == R.id.btnColOD) graph.odColor = color;
            else if (buttonId == R.id.btnColPr) graph.prColor = color;
            else if (buttonId == R.id.btnColAv) graph.avColor = color;
            else if (buttonId == R.id.btnColBk) graph.bkColor = color;
            ((MyButton) graph.findViewById(buttonId)).setBackgroundColor(color);
            graph.updateSaveState(true);
            return;
        }
        // Each id maps to one back or front colour field; the TB buttons set the tc fields.
        MascheraConfig config = (MascheraConfig) screen;
        if (buttonId == R.id.btnColoriBackCC) config.ccBackColor = color;
        else if (buttonId == R.id.btnColoriBackAB) config.abBackColor = color;
        else if (buttonId == R.id.btnColoriBackTB) config.tcBackColor = color;
        else if (buttonId == R.id.btnColoriBackR1) config.r1BackColor = color;
        else if (buttonId == R.id.btnColoriBackR2) config.r2BackColor = color;
        else if (buttonId == R.id.btnColoriBackPP) config.ppBackColor = color;
        else if (buttonId == R.id.btnColoriFrontCC) config.ccFrontColor = color;
        else if (buttonId == R.id.btnColoriFrontAB) config.abFrontColor = color;
        else if (buttonId == R.id.btnColoriFrontTB) config.tcFrontColor = color;
        else if (buttonId == R.id.btnColoriFrontR1) config.r1FrontColor = color;
        else if (buttonId == R.id.btnColoriFrontR2) config.r2FrontColor = color;
        else if (buttonId == R.id.btnColoriFrontPP) config.ppFrontColor = color;
        ((MyButton) config.findViewById(buttonId)).setBackgroundColor(color);
        // Called only after the button has been recoloured, so the Save state changes together
        // with the visible colour.
        config.updateSaveButtons(true);
    }
}
