/*
 * Builds the home screen from three buttons tagged with their title resources and dispatched by
 * onClick. The static block runs once at class load, before any instance exists, and fills the
 * shared screens table from title to screen class together with the utility title list. The
 * configuration button opens MascheraConfig directly, the migration button asks for confirmation
 * first, and the menu button shows a QuickAction whose item ids follow MENU_TITLES and are handled
 * by an ActionDispatcher given this activity and the pressed view.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.actions.ActionClickListener;
import app.actions.NegativeButtonListener;
import app.dispatch.ActionDispatcher;
import app.result.ActivityResultHandler;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMetalDetector;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;
import results.ScreenHandle;

/**
 * The home screen. Its menu button opens the main menu (ActionDispatcher): 1 consultation menu,
 * 2 graphs, 3 maps, 4 games menu, 5 utilities menu, 6 help. The migration button asks for the
 * folder of a former collection (ActionClickListener kind 4), whose result ActivityResultHandler
 * type 6 migrates.
 */
public class MascheraDesktop extends BaseActivity implements View.OnClickListener {
    /**
     * Reordering this array changes which id each title sends to ActionDispatcher, since onClick
     * numbers the items by position starting at 1.
     */
    private static final int[] MENU_TITLES = {R.string.consultation, R.string.graph_view_title,
            R.string.map_view_title, R.string.mnu_games, R.string.tools_subtitle, R.string.help};

    /** The folder picker of the migration. */
    public ScreenHandle<Intent> launcher;

    static {
        // The screens the menus open, by their titles (BaseActivity.setTitleRes).
        Object[] titled = {R.string.mnu_page, MascheraPagina.class, R.string.mnu_grid, MascheraGriglia.class,
                R.string.mnu_table, MascheraTabelle.class, R.string.slideshow, MascheraSlideShow.class,
                R.string.stats_view_title, MascheraStatistiche.class, R.string.wantedlist_view_title, MascheraWantedList.class,
                R.string.graph_view_title, MascheraGrafici.class, R.string.map_view_title, MascheraMappa.class,
                R.string.help, MascheraDialogHelp.class,
                R.string.identify_game_title, MascheraGiocoIdentify.class, R.string.compare_game_title, MascheraGiocoCompare.class,
                R.string.memory_game_title, MascheraGiocoMemory.class, R.string.fifteen_game_title, MascheraGioco15.class,
                R.string.mine_game_title, MascheraGiocoMine.class, R.string.identify_flag_game, MascheraGiocoFlags.class,
                R.string.identification_title, MascheraIdentificazione.class,
                R.string.values_view_title, MascheraValute.class, R.string.codes_title, MascheraCodici.class,
                R.string.exchange_title, MascheraExchange.class, R.string.metal_detector_title, MascheraMetalDetector.class,
                R.string.ruler_title, MascheraMisurazioni.class, R.string.feedback_title, MascheraFeedback.class,
                R.string.add_multi_country_title, MascheraAddMultiNazione.class};
        // The array alternates title resource and screen class, so the loop steps by two: at i = 0
        // it maps R.string.mnu_page to MascheraPagina, at i = 2 R.string.mnu_grid to
        // MascheraGriglia.
        for (int i = 0; i < titled.length; i += 2)
            screens.put((Integer) titled[i], (Class<?>) titled[i + 1]);
        // Each of these titles is also a key mapped to its screen above.
        utilityTitles = new int[]{R.string.identification_title, R.string.values_view_title,
                R.string.codes_title, R.string.exchange_title, R.string.metal_detector_title, R.string.ruler_title,
                R.string.feedback_title, R.string.add_multi_country_title};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        // Registered in onCreate, so the handle exists before any button can be pressed.
        launcher = registerForResult(null, new ActivityResultHandler(this));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title doubles as the tag, so onClick tells the buttons apart by resource id rather
        // than by the shown text, which varies with the locale.
        for (int title : new int[]{R.string.menu, R.string.config_view_title, R.string.migration}) {
            Button button = new Button(this);
            button.setText(title);
            button.setTag(title);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        int title = (Integer) view.getTag();
        if (title == R.string.config_view_title) {
            startActivity(new Intent(this, MascheraConfig.class));
        } else if (title == R.string.migration) {
            // Migration only goes ahead through the yes button's ActionClickListener; no goes to
            // the shared NegativeButtonListener.INSTANCE.
            new AlertDialog.Builder(this).setMessage(R.string.confirm_migrate)
                    .setPositiveButton(R.string.yes, new ActionClickListener(this))
                    .setNegativeButton(R.string.no, NegativeButtonListener.INSTANCE).show();
        } else {
            // Any other tag, meaning the menu button, builds a fresh QuickAction on each click and
            // anchors it to the pressed button.
            QuickAction menu = new QuickAction(this);
            for (int i = 0; i < MENU_TITLES.length; i++)
                menu.addActionItem(new ActionItem(i + 1, getString(MENU_TITLES[i]), -1));
            menu.onActionItemClickListener = new ActionDispatcher(this, view);
            menu.show(view);
        }
    }
}
