package components;

import app.model.Coin;

/** An item drawn as a cube of side 2 (the renderer's fixed zoom of -6.1 frames it). */
public class Drawable3DBox extends Drawable3D {

    public Drawable3DBox(Coin model, boolean colored) {
        super(colored);
        box(1, 1, 1, colour(0.9f, 0.75f, 0.3f, 0.8f), colour(0.75f, 0.75f, 0.8f, 0.6f), colour(0.55f, 0.4f, 0.2f, 0.4f));
    }
}
