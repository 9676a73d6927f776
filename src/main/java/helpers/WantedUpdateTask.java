package helpers;

import android.os.Bundle;

import app.dispatch.ArgumentDispatchRunnable;
import app.model.Coin2;
import app.repository.CoinRepository;
import app.result.AppContext;
import app.stream.CoinStore;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

/**
 * Stores a wanted item changed on its detail screen, with its new picture ("WANTED_PICTURE") if
 * any, then has the slideshow show it again (ArgumentDispatchRunnable kind 17).
 */
public class WantedUpdateTask implements Runnable {
    private final MascheraWantedListSlideShow screen;
    private final Coin2 coin, shown;
    private final Bundle extras;

    public WantedUpdateTask(MascheraWantedListSlideShow screen, Coin2 coin, Bundle extras, Coin2 shown) {
        this.screen = screen;
        this.coin = coin;
        this.extras = extras;
        this.shown = shown;
    }

    @Override
    public void run() {
        byte[] picture = extras.getByteArray("WANTED_PICTURE");
        if (picture != null && coin.pictureId == null)
            coin.pictureId = CoinRepository.savePicture(coin, picture, true);
        else if (picture != null)
            CoinRepository.updatePicture(coin.pictureId, coin.id, picture, true);
        CoinStore.save(coin, false);
        AppContext.globals.handler.post(new ArgumentDispatchRunnable(screen, shown));
    }
}
