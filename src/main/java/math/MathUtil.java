package math;

public final class MathUtil {

    private MathUtil() {
    }

    /** The angle current turned by the finger's move from last to now, scaled by factor (degrees per pixel). */
    public static float smooth(float now, float last, float factor, float current) {
        return current + (now - last) * factor;
    }
}
