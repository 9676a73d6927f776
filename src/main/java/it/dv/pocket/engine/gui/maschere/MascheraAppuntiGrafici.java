/*
 * Lets the user draw finger notes over a coin's picture and save them. onCreate reads the coin and
 * wanted flag from the intent, builds a picture record only when the coin has a positive
 * pictureId, then picks the bitmap to draw on: that record's image, else the coin image from
 * CoinRepository.load, else a blank 600 by 400 canvas. NotesView draws touch strokes into its own
 * mutable copy in the colour held by colorPicker; save turns that copy into bytes stored on the
 * record and hands the activity to a UiTaskRunnable on the shared executor.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dispatch.UiTaskRunnable;
import app.model.Coin;
import app.model.CollectionItem;
import app.dialogs.ColorPicker;
import app.repository.CoinRepository;
import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ColorButton;
import model.Record;

/**
 * Graphic notes of a coin. It is started with the coin under "moneta" and the wanted flag under
 * "wanted". The notes are the coin's picture record (coin.pictureId), drawn on with a finger in the
 * chosen colour; save stores the drawing in that picture (collectionDao().update).
 */
public class MascheraAppuntiGrafici extends BaseActivity {
    public Coin coin;
    public boolean wanted;
    /** The stored notes; saving stamps their change time (UiTaskRunnable kind 12). */
    public Record record;
    public NotesView notes;
    /** The colour of the notes; it opens the colour dialog (ActivityResultHandler takes the pick). */
    public ColorButton colorPicker;

    public static void open(BaseActivity host, Coin coin, boolean wanted) {
        host.startActivity(new Intent(host, MascheraAppuntiGrafici.class)
                .putExtra("moneta", coin).putExtra("wanted", wanted));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coin = (Coin) getIntent().getSerializableExtra("moneta");
        wanted = getIntent().getBooleanExtra("wanted", false);
        // A null, zero or negative pictureId leaves record null, which later disables save.
        if (coin.pictureId != null && coin.pictureId > 0) {
            CollectionItem picture = new CollectionItem();
            picture.id = coin.pictureId;
            picture.ownerId = coin.id;
            picture.image = CoinRepository.loadPicture(coin.pictureId, wanted);
            record = picture;
        }
        // Falls back to the coin's own image when there is no record or the record holds no image
        // bytes.
        byte[] image = record == null ? null : ((CollectionItem) record).image;
        if (image == null) image = CoinRepository.load(coin.id, wanted);
        notes = new NotesView(image == null ? Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)
                : BitmapFactory.decodeByteArray(image, 0, image.length));
        Button save = new Button(this);
        save.setText(R.string.save);
        // Saving needs a record to write into, so without a positive pictureId the button stays
        // disabled.
        save.setEnabled(record != null);
        save.setOnClickListener(v -> {
            ((CollectionItem) record).image = CoinRepository.toBytes(notes.bitmap);
            AppContext.executors.executor.execute(new UiTaskRunnable(this));
        });
        colorPicker = new ColorButton(this);
        colorPicker.setCurrColor(Color.BLACK);
        // The dialog starts from the current colour, and its pick comes back through
        // ActivityResultHandler.
        colorPicker.setOnClickListener(v -> new ColorPicker(this, colorPicker.currColor,
                new ActivityResultHandler(this), false, null).dialog.show());
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(colorPicker);
        buttons.addView(save);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(buttons);
        // Full width, zero height with weight 1, so the notes fill whatever height the button row
        // leaves.
        layout.addView(notes, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
    }

    /** Shows the picture of the notes; a drag draws a line on it. */
    public class NotesView extends ImageView {
        public final Bitmap bitmap;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float[] last;

        NotesView(Bitmap picture) {
            super(MascheraAppuntiGrafici.this);
            // A mutable copy, so the Canvas below can draw on it even when the decoded bitmap is
            // immutable.
            bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
            paint.setStrokeWidth(6);
            setImageBitmap(bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            Matrix toBitmap = new Matrix();
            // The inverted image matrix maps view coordinates, padding removed, into bitmap
            // pixels: with the image shown at twice its size, a touch at view x 200 lands on
            // bitmap x 100.
            getImageMatrix().invert(toBitmap);
            float[] point = {e.getX() - getPaddingLeft(), e.getY() - getPaddingTop()};
            toBitmap.mapPoints(point);
            // A down event starts a new stroke without joining it to where the last one ended. The
            // colour is read for each segment, so a new pick applies at once.
            if (e.getAction() != MotionEvent.ACTION_DOWN && last != null) {
                paint.setColor(colorPicker.currColor);
                new Canvas(bitmap).drawLine(last[0], last[1], point[0], point[1], paint);
                invalidate();
            }
            last = point;
            // Returning true keeps the move events of the gesture coming to this view.
            return true;
        }
    }
}
