/*
 * Draws a millimetre ruler with ticks along its bottom edge and a grey shade that runs from a
 * touch-set position to the right edge. It can also draw rotated rows of labelled segments. Touch
 * moves the position, converts it to centimetres and writes that reading into the listener's
 * result text. pixelScale, in pixels per millimetre, sets the spacing for both the drawing and the
 * reading, so changing it through setZoom shifts both. canvasWidth and canvasHeight are zero until
 * onSizeChanged runs.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import text.TextBuilder;

import components.RulerListener;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import java.text.DecimalFormat;

public class Ruler extends View implements View.OnTouchListener {
	public static int BACKGROUND_COLOR = Color.WHITE;
	public static int LINE_COLOR = Color.BLACK;
	public static boolean showLabels = false;

	public final Paint tickPaint = new Paint();
	public final Paint textPaint;
	public final Paint shadePaint;
	public final Paint linePaint;
	public final float baseScale;

	public float canvasWidth;
	public float canvasHeight;
	public float pixelScale;

	public float position = 20;
	public int scale;

	public boolean disabled = false;

	public static final DecimalFormat FORMAT = new DecimalFormat("#.00");

	public RulerListener listener = null;

	public int startValue = 12;
	public int lengthCm = 20;
	public boolean unused = false;

	public Ruler(Context context, AttributeSet attrs) {
		super(context, attrs);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeWidth(0);
		tickPaint.setAntiAlias(false);
		tickPaint.setColor(LINE_COLOR);

		textPaint = new Paint(tickPaint);
		textPaint.setAntiAlias(true);

		shadePaint = new Paint(tickPaint);
		shadePaint.setColor(Color.argb(128, 128, 128, 128));
		shadePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		linePaint = new Paint(tickPaint);
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setAntiAlias(true);

		// Pixels in one millimetre on this display, so at base scale each tick drawn by onDraw is
		// one millimetre apart.
		baseScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());
		pixelScale = baseScale;

		setOnTouchListener(this);
	}

	/**
	 * Disegna il raggio a partire dalla y con riga contigua di lunghezza totale.
	 */
	public final void drawSegment(Canvas canvas, String text, float y, float total, float start) {
		final float h = pixelScale * 3;
		final float topY = y - h;

		// This clip is not wrapped in save, so it stays on the canvas after the call and also
		// limits later segments and the bold label until the restore in onDraw.
		canvas.clipRect(50, 0, 100 + 1 + (lengthCm * pixelScale), getMeasuredWidth() * 2);
		canvas.drawText(text, 55, y, textPaint);
		canvas.drawLine(100, y, 100 + (lengthCm * pixelScale), y, linePaint);

		// Example: pixelScale 10 and total 12.5 give ticks 16 px apart.
		final float tickWidth = pixelScale * 20 / total;
		canvas.save();
		canvas.clipRect(100, 0, 100 + 1 + (lengthCm * pixelScale), getMeasuredWidth() * 2);
		// With lengthCm 20, total 12 and start 0.5 the bound is 20*12/20 - 0.5 + 1 = 12.5, so i
		// runs from 0 to 12. Each circle is centred half a tick left of its tick.
		for (int i = 0; i <= (lengthCm * total / 20 - start + 1); i++) {
			canvas.drawLine(100 + (i + start) * tickWidth, y, 100 + (i + start) * tickWidth, topY, linePaint);
			canvas.drawCircle(100 + (i - (float) 0.5 + start) * tickWidth, topY, tickWidth / (float) 2.1, linePaint);
		}
		canvas.restore();

		canvas.drawLine(100, y, 100, topY, linePaint);
		canvas.drawLine(100 + (lengthCm * pixelScale), y, 100 + (lengthCm * pixelScale), topY, linePaint);
	}

	public void setZoom(int scale) {
		this.scale = scale;
		// A scale of 1000 only stores the value and leaves pixelScale and the display unchanged.
		if (scale != 1000) {
			// Example: baseScale 6.3 and scale 20 give 8.3. A scale of -100 gives -3.7, which is
			// then clamped to 1.
			pixelScale = baseScale + scale / (float) 10;
			if (pixelScale < 0) {
				pixelScale = 1;
			}

			postInvalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);

		// disegno tacche
		int width = getMeasuredWidth();
		int off = 0;
		// Counts millimetres until the edge of the view: every tenth tick is 33 px tall, every
		// fifth is 17 px and the rest are 10 px.
		while (off * pixelScale < width) {
			float h = 10;
			if (off % 10 == 0) {
				h += 23;
			} else if (off % 5 == 0) {
				h += 7;
			}
			canvas.drawLine(off * pixelScale, canvasHeight - h, off * pixelScale, canvasHeight, tickPaint);
			if (off % 10 == 0) {
				// Each label is off/10, which is whole centimetres. Every label except 0 is
				// shifted 4 px left.
				canvas.drawText(String.valueOf(off / 10), off * pixelScale - (off == 0 ? 0 : 4), canvasHeight - 40, textPaint);
			}
			off++;
		}

		if (!disabled) {
			canvas.drawRect(position, 0, canvasWidth - 2, canvasHeight - 1, shadePaint);
		}

		if (showLabels) {
			final int h = getHeight() - 120;

			if (!disabled) {
				canvas.save();
				// Rotates -90 degrees about (100, h), so the rows below are laid out along the
				// vertical axis of the view.
				canvas.rotate(-90, 100, h);

				float rowSpacing = pixelScale * 5;
				for (int i = 0; i < 10; i++) {
					final String token = TextBuilder.create("").append(startValue + i).toString();
					final float rowOffset = i * rowSpacing;
					// Each value i takes four rows (whole, 1/4, 1/2, 3/4), so rowOffset + quarterRowsOffset
					// puts the first row at 4 * i * rowSpacing below h.
					final float quarterRowsOffset = 3 * i * rowSpacing;
					drawSegment(canvas, token, rowOffset + h + quarterRowsOffset, startValue + i, (float) 0.5);

					drawSegment(canvas, TextBuilder.create("").append(startValue + i).append(" 1/4").toString(), (i + 1) * rowSpacing + h + quarterRowsOffset, startValue + i + (float) 0.25, (float) 0.25);
					drawSegment(canvas, (startValue + i) + " 1/2", (i + 2) * rowSpacing + h + quarterRowsOffset, startValue + i + (float) 0.5, (float) 0.5);
					drawSegment(canvas, (startValue + i) + " 3/4", (i + 3) * rowSpacing + h + quarterRowsOffset, startValue + i + (float) 0.75, (float) 0.75);
				}

				// secondo pezzo: misurazione
				textPaint.setFakeBoldText(true);
				// Integer division: a lengthCm of 20 prints "2 cm", and 25 prints "2 cm" too.
				canvas.drawText((lengthCm / 10) + " cm", 55, h - 3 * pixelScale, textPaint);
				textPaint.setFakeBoldText(false);
				canvas.restore();
			}
		}
	}

	public void setListener(RulerListener listener) {
		this.listener = listener;
	}

	public String getMisurazione() {
		// Converts pixels to centimetres. Example: position 200 and pixelScale 10 give "20.00",
		// and position 5 gives ".50" because the pattern has no required integer digit.
		return FORMAT.format(position / (pixelScale * 10));
	}

	@Override
	public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		canvasHeight = newHeight;
		canvasWidth = newWidth;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (disabled) {
			// The event is still consumed, so a disabled ruler stays unresponsive to touch.
			return true;
		}

		int pointerCount = event.getPointerCount();
		float maxX = 0;
		// Only the rightmost pointer sets the position.
		for (int i = 0; i < pointerCount; i++) {
			if (event.getX(i) > maxX) {
				maxX = event.getX(i);
			}
		}

		// Touches at or left of x 150 leave position unchanged, but the listener text below is
		// still refreshed.
		if (maxX > 150) {
			position = maxX - 150;
			postInvalidate();
		}

		final RulerListener current = this.listener;
		if (current != null) {
			// The listener must be a MascheraMisurazioni. Any other RulerListener makes this cast
			// throw.
			MascheraMisurazioni screen = (MascheraMisurazioni) current;
			screen.resultText.setText(screen.getString(R.string.param_param, getMisurazione(), screen.getString(R.string.uom_cm)));
		}

		return true;
	}

}
