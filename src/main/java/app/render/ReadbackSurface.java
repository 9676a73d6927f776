/*
 * Reads back the pixels of an EGL surface and saves them as a compressed image. The subclass
 * supplies the EGL core and surface to the base class through the constructor. writeBitmap works
 * only while this surface is the current draw surface of the core's context on the calling thread,
 * and otherwise throws before reading anything.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

import app.stream.BaseEglSurface;

import gl.EglCore;
import gl.GlUtils;

import egl.EglConstants;
import egl.EglContextRef;
import egl.EglSurfaceRef;

public abstract class ReadbackSurface extends BaseEglSurface {

    public ReadbackSurface(EglCore eglCore, EglSurfaceRef eglSurface) {
        super(eglCore, eglSurface);
    }

    /**
     * Reads the pixels of this surface, which must be current, and writes them
     * to the stream as a compressed bitmap.
     */
    public final void writeBitmap(OutputStream stream, Bitmap.CompressFormat format) {
        boolean current;
        // The surface counts as current only if the thread's current context is this core's
        // context and the current draw surface is this surface, compared through the reference
        // wrappers' equality.
        if (Objects.equals(eglCore.context, new EglContextRef(EGL14.eglGetCurrentContext()))) {
            current = Objects.equals(eglSurface, new EglSurfaceRef(EGL14.eglGetCurrentSurface(EglConstants.EGL_DRAW)));
        } else {
            current = false;
        }
        if (!current) {
            throw new RuntimeException("Expected EGL context/surface is not current");
        }
        // A negative cached width or height means the size is not known yet, so it is asked from
        // EGL instead.
        int width = this.width;
        if (width < 0) {
            width = eglCore.querySurface(eglSurface, EglConstants.EGL_WIDTH);
        }
        int height = this.height;
        if (height < 0) {
            height = eglCore.querySurface(eglSurface, EglConstants.EGL_HEIGHT);
        }
        // Four bytes per RGBA pixel, so a 100 by 50 surface needs 20000 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GlUtils.checkGlError("glReadPixels");
        ((Buffer) buffer).rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Quality 90 applies to lossy formats such as JPEG and is ignored by PNG.
        bitmap.compress(format, 90, stream);
        // Frees the bitmap's pixel memory at once; the bitmap must not be used after this.
        bitmap.recycle();
    }
}
