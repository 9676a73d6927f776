/*
 * Wraps an EGLDisplay handle; without an equals override, two refs compare by identity.
 */
package egl;

import android.opengl.EGLDisplay;

public final class EglDisplayRef {
    public final EGLDisplay handle;

    public EglDisplayRef(EGLDisplay handle) {
        this.handle = handle;
    }
}
