package helpers;

/**
 * A switch of the app: while it is on, the set screen keeps its nation button disabled after a
 * picker returns. It is off until the app sets it.
 */
public final class FeatureFlags {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    private FeatureFlags() {
    }
}
