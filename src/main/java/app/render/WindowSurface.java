/*
 * Creates an EGL window surface that draws into a SurfaceTexture, using the display and config of
 * an existing EGL core. The surface is built in a static helper because the handle must exist
 * before the superclass constructor runs; release only delegates to the base class.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;

import gl.EglCore;
import gl.GlUtils;

import egl.EglConfigRef;
import egl.EglConstants;
import egl.EglDisplayRef;
import egl.EglSurfaceRef;

/**
 * EGL window surface created from a SurfaceTexture.
 */
public class WindowSurface extends ReadbackSurface {
	
	public WindowSurface(EglCore eglCore, SurfaceTexture surface) {
		super(eglCore, createEglSurface(eglCore, surface));
	}
	
	private static EglSurfaceRef createEglSurface(EglCore eglCore, SurfaceTexture surface) {
		// The attribute list holds only its EGL_NONE terminator, so default surface attributes are
		// used.
		int[] surfaceAttribs = new int[]{EglConstants.EGL_NONE};
		EglDisplayRef eglDisplay = eglCore.display;
		EglConfigRef eglConfig = eglCore.config;
		if (eglConfig == null) {
			throw new NullPointerException();
		}
		
		EglSurfaceRef result = new EglSurfaceRef(EGL14.eglCreateWindowSurface(eglDisplay.handle,
				eglConfig.handle,
				surface,
				surfaceAttribs,
				0));
		// EGL errors are checked before the result, so a failed call reports its EGL error first.
		GlUtils.checkEglError("eglCreateWindowSurface");
		// A surface equal to EGL_NO_SURFACE is rejected even when no EGL error was raised.
		if (result.equals(EglConstants.EGL_NO_SURFACE)) {
			throw new RuntimeException("surface was null");
		}
		
		return result;
	}
	
	@Override
	public void release() {
		super.release();
	}
}
