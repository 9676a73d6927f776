/*
 * Exposes EGL14 constants for the wrapper types. The no-surface handle is wrapped once in an
 * EglSurfaceRef, whose equals compares handles, so any ref to EGL_NO_SURFACE matches it.
 */
package egl;

import android.opengl.EGL14;

public final class EglConstants {
    public static final int EGL_DRAW = EGL14.EGL_DRAW;
    public static final int EGL_WIDTH = EGL14.EGL_WIDTH;
    public static final int EGL_HEIGHT = EGL14.EGL_HEIGHT;
    public static final int EGL_NONE = EGL14.EGL_NONE;
    public static final EglSurfaceRef EGL_NO_SURFACE = new EglSurfaceRef(EGL14.EGL_NO_SURFACE);

    private EglConstants() {
    }
}
