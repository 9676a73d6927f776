package egl;

import android.opengl.EGLSurface;

import java.util.Objects;

/**
 * An EGL surface handle; two refs are equal when their handles are.
 */
public final class EglSurfaceRef {
    public final EGLSurface handle;

    public EglSurfaceRef(EGLSurface handle) {
        this.handle = handle;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EglSurfaceRef && Objects.equals(handle, ((EglSurfaceRef) other).handle);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(handle);
    }
}
