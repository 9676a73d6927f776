package gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;

import egl.EglConfigRef;
import egl.EglConstants;
import egl.EglContextRef;
import egl.EglDisplayRef;
import egl.EglSurfaceRef;

/**
 * The default EGL display with an OpenGL ES 2 context and an RGBA 8888 window config.
 */
public class EglCore extends BaseEglCore {
    public EglDisplayRef display;
    /** Null when no config matches; there is then no context either. */
    public EglConfigRef config;

    public EglCore() {
        display = new EglDisplayRef(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY));
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display.handle, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EglConstants.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (EGL14.eglChooseConfig(display.handle, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            config = new EglConfigRef(configs[0]);
        }
        if (config != null) {
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EglConstants.EGL_NONE};
            context = new EglContextRef(EGL14.eglCreateContext(display.handle, config.handle,
                    EGL14.EGL_NO_CONTEXT, contextAttributes, 0));
            GlUtils.checkEglError("eglCreateContext");
        }
    }

    /** The value of the given attribute (e.g. EGL_WIDTH) of the surface. */
    public int querySurface(EglSurfaceRef surface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display.handle, surface.handle, what, value, 0);
        return value[0];
    }
}
