package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import app.actions.AppUtils;
import app.repository.CoinRepository;
import app.result.ActivityResultHandler;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Takes the front and the back picture with the camera: a tap on either picture starts the camera
 * (request 701 for the front, 702 for the back), which writes AppUtils.tempPicturePath + ".jpg".
 * OK hands the picture back to the caller as "foto" (JPEG bytes), and as "CONTENT_IMG_FOR_SET" for
 * the set screen: the front, or the back when only that was taken.
 */
public class MascheraAcquisizioneFoto extends BaseActivity {
    public ImageView frontPicture, backPicture;
    public Bitmap front, back;
    /** True when the picture is cropped by the user afterwards. */
    public boolean cropping;
    public int requestId;
    public ScreenHandle<Intent> launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropping = getIntent().getBooleanExtra("cropping", false);
        launcher = registerForResult(null, new ActivityResultHandler(this));
        frontPicture = newPicture(701);
        backPicture = newPicture(702);
        LinearLayout pictures = new LinearLayout(this);
        pictures.addView(frontPicture, new LinearLayout.LayoutParams(0, -1, 1));
        pictures.addView(backPicture, new LinearLayout.LayoutParams(0, -1, 1));
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            Bitmap picture = front != null ? front : back;
            if (picture != null) {
                byte[] bytes = CoinRepository.toBytes(picture);
                setResult(RESULT_OK, new Intent().putExtra("foto", bytes).putExtra("CONTENT_IMG_FOR_SET", bytes));
            }
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pictures, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(ok);
        setContentView(layout);
    }

    private ImageView newPicture(int id) {
        ImageView view = new ImageView(this);
        view.setImageResource(android.R.drawable.ic_menu_camera);
        view.setOnClickListener(v -> {
            requestId = id;
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppUtils.tempPicturePath + ".jpg")));
            launcher.launch(capture, null);
        });
        return view;
    }

    /** Shows the taken picture on its side and keeps it. */
    public void applyPicture(ImageView view, Bitmap bitmap, boolean isFront) {
        view.setImageBitmap(bitmap);
        if (isFront) front = bitmap;
        else back = bitmap;
    }
}
