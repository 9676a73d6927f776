/*
 * Runs on the UI thread when loading ends, fills the screen's gallery and then hides the progress
 * bar before showing the gallery. Any mode other than 1 takes the list branch, where the spinner
 * position picks a new adapter. That adapter is also stored in its own screen field, and the saved
 * position is then selected.
 */
package app.ui.tasks;

import android.view.View;

import app.actions.AppUtils;
import app.actions.CoinGalleryAdapter;
import app.actions.CoinThumbnailAdapter;
import app.actions.CountryGalleryAdapter;
import app.actions.CollectionSettings;
import common.NameGalleryAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

/**
 * The UI step after SlideShowTask: mode 0 puts the lists of the slide mode in the gallery and shows
 * the current item, mode 1 puts the maps there. Both then show the gallery and enable the toolbar.
 */
public final class SlideShowUiTask implements Runnable {

    private final MascheraSlideShow screen;
    private final int mode;

    public SlideShowUiTask(MascheraSlideShow screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            screen.gallery.setAdapter(screen.mapAdapter);
        } else {
            // Positions 1 and 2 share the thumbnail adapter over serieMostrate. Position 5 and any
            // other value fall to the default books list.
            switch (screen.cboSlideMode.getSelectedItemPosition()) {
                case 0:
                    screen.gallery.setAdapter(screen.coinAdapter = new CoinGalleryAdapter<>(screen, screen.moneteMostrate, AppUtils.cardParams, false));
                    break;
                case 1:
                case 2:
                    screen.gallery.setAdapter(screen.thumbnailAdapter = new CoinThumbnailAdapter(screen, screen.serieMostrate, AppUtils.cardParams));
                    break;
                case 3:
                    screen.gallery.setAdapter(screen.catalogAdapter = new CountryGalleryAdapter(screen));
                    break;
                case 4:
                    screen.gallery.setAdapter(screen.listAdapter = new NameGalleryAdapter(screen, CollectionSettings.getNames(true)));
                    break;
                default:
                    screen.gallery.setAdapter(screen.seriesAdapter = new NameGalleryAdapter(screen, CollectionSettings.books));
            }
            // Selection comes after setAdapter, so the saved position applies to the adapter just
            // built. Mode 1 keeps whatever item the map adapter shows.
            screen.selectItem(screen.posizione);
        }
        screen.findViewById(R.id.progressBar).setVisibility(View.GONE);
        screen.gallery.setVisibility(View.VISIBLE);
        AppUtils.setEnabled(screen.findViewById(R.id.toolbar), true);
    }
}
