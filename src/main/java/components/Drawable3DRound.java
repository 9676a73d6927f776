package components;

import app.model.Coin;

/** A round item (a coin) as a cylinder facing the z axis: diameter width/3, thickness height/15 (defaults 15 and 6); width is held in weight, height in diameter. */
public class Drawable3DRound extends Drawable3D {
    private static final int SEGMENTS = 32;

    public Drawable3DRound(Coin model, boolean colored) {
        super(colored);
        float radius = (float) (model.weight == 0 ? 15 : model.weight) / 6f;
        float half = (float) (model.diameter == 0 ? 6 : model.diameter) / 30f;
        float[] front = colour(0.9f, 0.75f, 0.3f, 0.8f);
        float[] back = colour(0.75f, 0.75f, 0.8f, 0.6f);
        float[] rim = colour(0.55f, 0.4f, 0.2f, 0.4f);
        for (int i = 0; i < SEGMENTS; i++) {
            double a = 2 * Math.PI * i / SEGMENTS, b = 2 * Math.PI * (i + 1) / SEGMENTS;
            float x1 = (float) Math.cos(a) * radius, y1 = (float) Math.sin(a) * radius;
            float x2 = (float) Math.cos(b) * radius, y2 = (float) Math.sin(b) * radius;
            triangle(p(0, 0, half), p(x1, y1, half), p(x2, y2, half), front);
            triangle(p(0, 0, -half), p(x2, y2, -half), p(x1, y1, -half), back);
            quad(p(x1, y1, -half), p(x2, y2, -half), p(x2, y2, half), p(x1, y1, half), rim);
        }
        build();
    }
}
