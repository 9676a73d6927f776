package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import components.Drawable3D;
import components.Drawable3DBox;
import components.Drawable3DFlat;
import components.Drawable3DRound;

import it.dv.pocket.engine.R;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.actions.AppUtils;
import app.actions.CollectionSettings;

import app.model.Coin;

import math.MathUtil;

/**
 * Componente che permette la rappresentazione 3D di una moneta.
 */
public class TouchSurfaceView extends GLSurfaceView {
	public SceneRenderer renderer;

	public float lastY;
	public float lastX;

	public Coin model = null;
	public Coin backModel = null;
	public float baseZoom = 0;

	public Timer timer;
	public TimerTask timerTask;

	public int drawMode;

	/**
	 * Pattern utilizzato per rappresentare la scena OpenGL, controllando le
	 * rotazioni in base agli eventi ricevuti e alle componenti della moneta che
	 * devono essere rappresentate.
	 */
	public class SceneRenderer implements GLSurfaceView.Renderer {
		public Drawable3D drawable;
		public Drawable3D backDrawable;

		public float defaultZoom;
		public float zoom;
		public float rotationY = 150;
		public float rotationX = 150;

		public boolean flipped;

		/**
		 * autosize also selects the four-copy layout in onDrawFrame.
		 */
		public SceneRenderer(Coin model, int drawMode, boolean colored, boolean autosize) {
			super();
			drawable = createDrawable(model, drawMode, colored, autosize);
			this.flipped = autosize;
		}

		public final Drawable3D createDrawable(Coin model, int drawMode, boolean colored, boolean autosize) {
			Drawable3D ret;
			switch (drawMode) {
			case 1:
				ret = new Drawable3DFlat(model, colored);
				break;
			case 2:
				ret = new Drawable3DRound(model, colored);
				break;
			default:
				ret = new Drawable3DBox(model, colored);
			}

			// The zoom is a negative z translation. A ZOOM_3D setting other than "0" replaces the
			// computed value, and a value that does not parse is logged and the computed value
			// stays.
			defaultZoom = defaultZoomFor(model, drawMode);

			// check configuration
			if (!"0".equals(CollectionSettings.get("ZOOM_3D"))) {
				try {
					final String zoom3d = CollectionSettings.get("ZOOM_3D");
					if (zoom3d != null) {
						defaultZoom = Float.parseFloat(zoom3d);
					}
				} catch (Throwable t) {
					AppUtils.logError("TouchSurfaceView.creaDrawable - Error", t);
				}
			}

			zoom = defaultZoom;

			if (autosize) {
				// Because the zoom is negative, this moves the model farther away, e.g. a flat
				// coin 5 high: -4 * 3 = -12.
				zoom = defaultZoom * (drawMode == 1 ? 3 : drawMode == 2 ? 1.7f : 1.4f);
			}
			return ret;
		}

		public float defaultZoomFor(Coin model, int drawMode) {
			// The item's two sizes: its width is held in weight, its height in diameter.
			switch (drawMode) {
			case 1:
				// A height of 0 counts as 1. Thick coins get 0.8 per unit and thin ones 2.1, e.g.
				// height 2 gives -4.2.
				return -(float) (model.diameter == 0 ? 1 : model.diameter) * (model.diameter > 3 ? 0.8f : 2.1f);
			case 2:
				// Missing sizes default to 15 wide and 6 high, e.g. width 30 and height 6 give
				// -max(10, 2) * 1.3 = -13.
				return -Math.max((float) (model.weight == 0 ? 15 : model.weight) / 3, (float) (model.diameter == 0 ? 6 : model.diameter) / 3) * 1.3f;
			default:
				return -6.1f;
			}
		}

		@Override
		public synchronized void onDrawFrame(GL10 gl) {
			// Clears the screen and depth buffer.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			// Selects the model-view matrix
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			// Enables the vertex buffer:
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

			// Enables the color buffer:
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

			// With a back model, the front and the back sit on opposite sides, a third of the zoom
			// distance apart. Without one, drawing ends after the front.
			if (!flipped) {
				gl.glLoadIdentity();
				// Translates by the zoom distance
				gl.glTranslatef(backModel == null ? 0 : -zoom / 3, 0, zoom);
				// Rotate
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);

				// Draws the model
				drawable.draw(gl);

				if (backModel == null) {
					return;
				}

				gl.glLoadIdentity();
				// Translates by the zoom distance
				gl.glTranslatef(zoom / 3, 0, zoom);
				// Rotate
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);

				// Draws the back model
				backDrawable.draw(gl);
			} else {
				// The same drawable is drawn four times, shifted left, right, down and up, and
				// turned about z by 0, 180, 90 and -90 degrees.
				gl.glLoadIdentity();
				// Translates by the zoom distance
				gl.glTranslatef(-zoom / 3, 0, zoom);
				// Rotate
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);

				// Draws the model
				drawable.draw(gl);

				gl.glLoadIdentity();
				// Translates by the zoom distance
				gl.glTranslatef(zoom / 3, 0, zoom);
				// z
				gl.glRotatef(180, 0, 0, 1);
				// Rotate
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);

				// Draws the model
				drawable.draw(gl);

				gl.glLoadIdentity();
				// Translates by the zoom distance
				gl.glTranslatef(0, -zoom / 3, zoom);
				// z
				gl.glRotatef(90, 0, 0, 1);
				// Rotate
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);

				// Draws the model
				drawable.draw(gl);

				gl.glLoadIdentity();
				// Translates by the zoom distance
				gl.glTranslatef(0, zoom / 3, zoom);
				// z
				gl.glRotatef(-90, 0, 0, 1);
				// Rotate
				gl.glRotatef(rotationY, 0, 1, 0);
				gl.glRotatef(rotationX, 1, 0, 0);

				// Draws the model
				drawable.draw(gl);
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Sets the current view port to the new size.
			gl.glViewport(0, 0, width, height);

			// Select the projection matrix
			gl.glMatrixMode(GL10.GL_PROJECTION);

			// Reset the projection matrix
			gl.glLoadIdentity();

			float aspectRatio = (float) width / (float) height;
			// The near plane is at 1 and the far plane at 100, so models translated outside that
			// depth range are clipped.
			gl.glFrustumf(-aspectRatio, aspectRatio, -1, 1, 1, 100);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Dithering is enabled by default, we disable it
			gl.glDisable(GL10.GL_DITHER);

			// Favours speed for perspective correction
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

			// Sets the clear color
			gl.glClearColor(0, 0, 0, 0);

			// Enables the cull face feature
			gl.glEnable(GL10.GL_CULL_FACE);

			// Specifies the shading model
			gl.glShadeModel(GL10.GL_SMOOTH);

			// Enables depth testing
			gl.glEnable(GL10.GL_DEPTH_TEST);

		}

	}

	public TouchSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setBackground(AppUtils.getDrawable(R.drawable.pixel));
		// With a null model, no renderer is created here. setModel creates one once a model
		// arrives.
		initRenderer(null, false, 1);
	}

	public void setModel(Coin model, boolean colored, int drawMode, boolean autosize) {
		this.model = model;
		backModel = null;
		if (model != null) {
			if (renderer == null) {
				this.renderer = new SceneRenderer(model, drawMode, colored, autosize);
				setRenderer(renderer);
				// Frames are drawn only on requestRender, which is why the touch and trackball
				// handlers call it.
				setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				baseZoom = renderer.defaultZoom;
			} else {
				// The existing renderer is reused and only its drawable is swapped, because a
				// GLSurfaceView accepts setRenderer only once. The swap holds the renderer's lock,
				// as onDrawFrame does, so a frame is drawn wholly from the old or the new model.
				synchronized (renderer) {
					renderer.drawable = renderer.createDrawable(model, drawMode, colored, autosize);
					renderer.flipped = autosize;
				}
			}
		}
		// A null model keeps the renderer already set, for the next model; with none set yet there
		// is no render thread to ask for a frame.
		if (renderer != null) {
			requestRender();
		}
	}

	public void initRenderer(Coin model, boolean colored, int drawMode) {
		this.model = model;
		backModel = null;
		this.drawMode = drawMode;
		if (model != null) {
			this.renderer = new SceneRenderer(model, drawMode, colored, false);
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			baseZoom = renderer.defaultZoom;
		} else {
			renderer = null;
		}
	}

	public float getZoom() {
		return renderer.zoom;
	}

	/**
	 * Implemented to detect touch screen drag events for the purpose of
	 * rotating the object.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// With no model, touches are consumed without rotating anything.
		if (model == null) {
			return true;
		}

		// MotionEvent reports input details from the touch screen
		// and other input controls. In this case, you are only
		// interested in events where the touch position changed.

		performClick();

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		
		case MotionEvent.ACTION_MOVE:
			// Vertical drags turn the model about the x axis and horizontal drags about the y
			// axis.
			renderer.rotationX = MathUtil.smooth(y, lastY, 0.5625f, renderer.rotationX);
			renderer.rotationY = MathUtil.smooth(x, lastX, 0.5625f, renderer.rotationY);
			requestRender();
			break;
		}
		
		// These are stored on every event, including ACTION_DOWN, so the first move is measured
		// from where the finger went down.
		lastX = x;
		lastY = y;

		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (model != null) {
			// Each trackball unit turns the model 36 degrees.
			renderer.rotationY += event.getX() * (float) 36;
			renderer.rotationX += event.getY() * (float) 36;

			requestRender();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

}
