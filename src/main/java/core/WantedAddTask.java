package core;

import android.os.Bundle;

import app.model.Coin2;
import app.repository.CoinRepository;
import app.stream.CoinStore;

/** Stores a wanted item added from its detail screen, with its picture ("WANTED_PICTURE") if any. */
public class WantedAddTask implements Runnable {
    private final Coin2 coin;
    private final Bundle extras;

    public WantedAddTask(Coin2 coin, Bundle extras) {
        this.coin = coin;
        this.extras = extras;
    }

    @Override
    public void run() {
        CoinStore.save(coin, false);
        byte[] picture = extras.getByteArray("WANTED_PICTURE");
        if (picture != null)
            coin.pictureId = CoinRepository.savePicture(coin, picture, true);
    }
}
