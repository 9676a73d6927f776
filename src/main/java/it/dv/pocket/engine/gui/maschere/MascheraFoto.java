/*
 * Shows a picture and lets the user crop it with a dragged frame. The bytes come from the
 * CountryFile given, or else from CoinRepository by the coin's id and wanted flag. The crop button
 * asks for confirmation and passes this activity to ActionClickListener; the coin, wanted,
 * idPicture, photoFile, cropView, preview and button fields are public for that step. Cancel
 * finishes with no result. The OK button starts hidden and answers RESULT_OK. The extra pictures
 * button opens MascheraFotoAggiuntive for the coin.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.ActionClickListener;
import app.actions.NegativeButtonListener;
import app.model.Coin;
import app.repository.CoinRepository;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import model.CountryFile;

/**
 * Shows a picture and crops it: the coin's picture (saved back to the coin) or the picture of a
 * file (its bytes replaced). The crop is saved in ActionClickListener after confirmation.
 */
public class MascheraFoto extends BaseActivity {
    public Coin coin;
    /** true for a wanted coin's picture. */
    public boolean wanted;
    /** Id of the coin picture being replaced, or null for a new one. */
    public Long idPicture;
    public CountryFile photoFile;
    public CropView cropView;
    public ImageView preview;
    public View confirmButton, cancelButton, hint;

    /**
     * Any of coin, idPicture and photoFile may be null. The screen is started with startActivity,
     * not for a result.
     */
    public static void open(BaseActivity host, Coin coin, boolean wanted, Long idPicture, CountryFile photoFile) {
        host.startActivity(new Intent(host, MascheraFoto.class).putExtra("moneta", coin)
                .putExtra("wanted", wanted).putExtra("idPicture", idPicture).putExtra("file", photoFile));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        coin = (Coin) intent.getSerializableExtra("moneta");
        wanted = intent.getBooleanExtra("wanted", false);
        // The id is read back as a boxed Long, so a missing extra stays null, which means a new
        // picture.
        idPicture = (Long) intent.getSerializableExtra("idPicture");
        photoFile = (CountryFile) intent.getSerializableExtra("file");
        // A file's bytes win over the coin's stored picture. When there is neither, data is null,
        // the view stays empty and crop is disabled.
        byte[] data = photoFile != null ? photoFile.data
                : coin != null ? CoinRepository.load(coin.id, wanted) : null;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.picture);
        hint = text;
        cropView = new CropView(this);
        if (data != null) {
            cropView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
        preview = new ImageView(this);
        preview.setVisibility(View.GONE);
        Button crop = new Button(this);
        crop.setText(R.string.crop);
        // Cropping is offered only when there were bytes to decode.
        crop.setEnabled(data != null);
        crop.setOnClickListener(v -> new AlertDialog.Builder(this).setMessage(R.string.confirm_crop)
                .setPositiveButton(R.string.yes, new ActionClickListener(this))
                .setNegativeButton(R.string.no, NegativeButtonListener.INSTANCE).show());
        // The stamp's extra pictures open from its picture.
        Button extra = new Button(this);
        extra.setText(R.string.extra_pictures);
        // A picture that comes only from a file has no coin, so it has no extra pictures to open.
        extra.setEnabled(coin != null);
        extra.setOnClickListener(v -> startActivity(new Intent(this, MascheraFotoAggiuntive.class).putExtra("moneta", coin)));
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        cancelButton = cancel;
        Button confirm = new Button(this);
        confirm.setText(R.string.ok);
        // Starts hidden, like the preview; nothing in this class makes either of them visible.
        confirm.setVisibility(View.GONE);
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        confirmButton = confirm;
        layout.addView(hint);
        // The crop view and the preview each take height 0 and weight 1, so they share the free
        // height. While the preview is GONE, the crop view gets all of it.
        layout.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(crop);
        layout.addView(extra);
        layout.addView(cancel);
        layout.addView(confirm);
        setContentView(layout);
    }

    /**
     * Shows a bitmap; a drag draws the crop frame.
     */
    public static class CropView extends ImageView {
        /**
         * The frame is in view coordinates. During a drag up or to the left it can be inverted
         * (right < left), so it is sorted wherever it is used.
         */
        private final RectF frame = new RectF();
        private final Paint paint = new Paint();
        private Bitmap bitmap;

        public CropView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            bitmap = bm;
            // Clearing the frame keeps a frame drawn on an earlier bitmap from applying to the new
            // one.
            frame.setEmpty();
            super.setImageBitmap(bm);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // ACTION_DOWN pins both corners at the touch point. Every later event of the gesture
            // moves only the opposite corner, and returning true keeps those events coming.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                frame.set(e.getX(), e.getY(), e.getX(), e.getY());
            } else {
                frame.right = e.getX();
                frame.bottom = e.getY();
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A sorted copy is drawn, so an inverted drag still draws the right rectangle and the
            // frame itself is left as dragged.
            RectF r = new RectF(frame);
            r.sort();
            canvas.drawRect(r, paint);
        }

        /**
         * The part of the picture inside the frame, or the whole picture when no frame was drawn.
         */
        public Bitmap getCroppedBitmap() {
            // The frame is mapped to bitmap pixels. It is sorted, shifted by the padding (the
            // image matrix places the bitmap inside the padding), then mapped through the inverse
            // of the image matrix. For example, with FIT_CENTER at scale 0.5, a 100×60 frame
            // becomes a 200×120 region of the bitmap.
            RectF r = new RectF(frame);
            r.sort();
            r.offset(-getPaddingLeft(), -getPaddingTop());
            Matrix toBitmap = new Matrix();
            getImageMatrix().invert(toBitmap);
            toBitmap.mapRect(r);
            // The region is clipped to the bitmap. If it misses the bitmap entirely, or truncates
            // to under one pixel on either side, the whole bitmap is returned; a frame never drawn
            // is empty and takes this path.
            if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())
                    || (int) r.width() < 1 || (int) r.height() < 1) {
                return bitmap;
            }
            // Truncating each value rounds down, so (int) left + (int) width never goes past the
            // clipped right edge, and createBitmap stays inside the bitmap.
            return Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
        }
    }
}
