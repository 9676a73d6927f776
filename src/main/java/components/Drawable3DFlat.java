package components;

import app.model.Coin;

/** A flat item (a stamp) as a thin square slab sized by the item's height; a height of 0 counts as 1. */
public class Drawable3DFlat extends Drawable3D {

    public Drawable3DFlat(Coin model, boolean colored) {
        super(colored);
        float half = 0.7f * (model.height == 0 ? 1 : model.height);
        box(half, half, half / 20, colour(0.95f, 0.95f, 0.9f, 0.9f), colour(0.85f, 0.8f, 0.7f, 0.6f), colour(0.7f, 0.7f, 0.7f, 0.4f));
    }
}
