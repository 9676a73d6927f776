package components;

import app.model.Coin;

/**
 * A flat item (a stamp) as a thin slab of its width (weight) and height (diameter); a height of 0
 * counts as 1, a width of 0 as the height.
 */
public class Drawable3DFlat extends Drawable3D {

    public Drawable3DFlat(Coin model, boolean colored) {
        super(colored);
        float half = 0.7f * (float) (model.diameter == 0 ? 1 : model.diameter);
        float halfWidth = model.weight == 0 ? half : 0.7f * (float) model.weight;
        box(halfWidth, half, half / 20, colour(0.95f, 0.95f, 0.9f, 0.9f), colour(0.85f, 0.8f, 0.7f, 0.6f), colour(0.7f, 0.7f, 0.7f, 0.4f));
    }
}
