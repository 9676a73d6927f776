package app.stream;

import android.opengl.EGL14;

import egl.EglConstants;
import egl.EglSurfaceRef;

import gl.EglCore;

/**
 * An EGL surface of an EglCore. A negative width or height means it is asked from EGL.
 */
public abstract class BaseEglSurface {
    protected EglCore eglCore;
    protected EglSurfaceRef eglSurface;
    protected int width = -1;
    protected int height = -1;

    protected BaseEglSurface(EglCore eglCore, EglSurfaceRef eglSurface) {
        this.eglCore = eglCore;
        this.eglSurface = eglSurface;
    }

    /** Makes this surface current for drawing and reading, with the core's context. */
    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglCore.display.handle, eglSurface.handle, eglSurface.handle,
                eglCore.context.handle)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void release() {
        EGL14.eglDestroySurface(eglCore.display.handle, eglSurface.handle);
        eglSurface = EglConstants.EGL_NO_SURFACE;
        width = -1;
        height = -1;
    }
}
