/*
 * Handles the quick-action menu of one set or group on the slide show. Each action id opens either
 * the set's picture in a dialog, its edit screen, or a new screen showing its items. The items are
 * chosen by a search filtered on the set's type and its single code. Action ids other than 1 to 5
 * do nothing.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Collections;

import app.model.CardItem;
import app.search.SearchCriteria;
import app.stream.ActivityLauncher;
import imageloading.ImageLoader;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * The slide show's menu of a set or group: 1 its picture, 2 its edit screen, then the slide show
 * (3), table (4) or grid (5) of its items.
 */
public class SetMenuListener implements QuickAction.OnActionItemClickListener {

    private final MascheraSlideShow screen;
    private final CardItem set;

    public SetMenuListener(MascheraSlideShow screen, CardItem set) {
        this.screen = screen;
        this.set = set;
    }

    @Override
    public void onItemClick(ActionItem item) {
        switch (item.actionId) {
            case 1: {
                // The picture is loaded from the set's stored bytes into a plain dialog, with no
                // layout around it.
                ImageView picture = new ImageView(screen);
                ImageLoader.load(picture, screen, set.imageBytes);
                Dialog dialog = new Dialog(screen);
                dialog.setContentView(picture);
                dialog.show();
                break;
            }
            case 2:
                screen.startActivity(new Intent(screen, MascheraSet.class).putExtra("set", set));
                break;
            case 3:
            case 4:
            case 5:
                // Action 3 opens the slide show, 4 the tables and 5 the grid, each with the same
                // search.
                open(screen, item.actionId == 3 ? MascheraSlideShow.class : item.actionId == 4 ? MascheraTabelle.class : MascheraGriglia.class,
                        SearchCriteria.create(null, false, CardItem.applyFilter(null, set.type, Collections.singletonList(set.code)), 0));
                break;
        }
    }

    /** Opens a screen on the items of a search (the tables screen on its item table). */
    public static void open(Activity screen, Class<?> target, SearchCriteria criteria) {
        Bundle extras = new Bundle();
        extras.putParcelable("criterioRicerca", criteria);
        // Table type 5 is put for every target, not only the tables screen.
        extras.putInt("tipoTabella", 5);
        ActivityLauncher.start(target, extras, screen);
    }
}
