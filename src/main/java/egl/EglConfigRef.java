/*
 * Wraps an EGLConfig handle; without an equals override, two refs compare by identity.
 */
package egl;

import android.opengl.EGLConfig;

public final class EglConfigRef {
    public final EGLConfig handle;

    public EglConfigRef(EGLConfig handle) {
        this.handle = handle;
    }
}
