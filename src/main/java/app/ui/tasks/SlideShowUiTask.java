package app.ui.tasks;

import android.view.View;
import android.view.ViewGroup;

import app.actions.AppUtils;
import app.actions.CoinGalleryAdapter;
import app.actions.CoinThumbnailAdapter;
import app.actions.CountryGalleryAdapter;
import app.actions.GraphConfig;
import common.FormatterGalleryAdapter;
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
        MascheraSlideShow s = screen;
        if (mode == 1) {
            s.gallery.setAdapter(s.mapAdapter);
        } else {
            switch (s.cboSlideMode.getSelectedItemPosition()) {
                case 0:
                    s.gallery.setAdapter(s.coinAdapter = new CoinGalleryAdapter<>(s, s.moneteMostrate, AppUtils.cardParams, false));
                    break;
                case 1:
                case 2:
                    s.gallery.setAdapter(s.thumbnailAdapter = new CoinThumbnailAdapter(s, s.serieMostrate, AppUtils.cardParams));
                    break;
                case 3:
                    s.gallery.setAdapter(s.catalogAdapter = new CountryGalleryAdapter(s));
                    break;
                case 4:
                    s.gallery.setAdapter(s.listAdapter = new NameGalleryAdapter(s, GraphConfig.getNames(true)));
                    break;
                default:
                    s.gallery.setAdapter(s.seriesAdapter = new FormatterGalleryAdapter(s, GraphConfig.formatters));
            }
            s.selectItem(s.posizione);
        }
        s.findViewById(R.id.progressBar).setVisibility(View.GONE);
        s.gallery.setVisibility(View.VISIBLE);
        AppUtils.setEnabled((ViewGroup) s.findViewById(R.id.toolbar), true);
    }
}
