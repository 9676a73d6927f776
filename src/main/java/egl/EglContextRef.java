package egl;

import android.opengl.EGLContext;

import java.util.Objects;

/**
 * An EGL context handle; two refs are equal when their handles are.
 */
public final class EglContextRef {
    public final EGLContext handle;

    public EglContextRef(EGLContext handle) {
        this.handle = handle;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EglContextRef && Objects.equals(handle, ((EglContextRef) other).handle);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(handle);
    }
}
