/*
 * Manages the extra photos of the item given under "moneta". It loads them with
 * DataStore.instance.photosOf into PhotoAdapter, which the Gallery shows as thumbnails. A tap
 * stores the thumbnail's position in index, and refresh decodes that photo at full size. Add
 * starts MascheraAcquisizioneFoto through a registered handle, and a RESULT_OK answer runs an
 * ActionTask on the shared executor. Delete asks for confirmation and passes this activity to
 * ActionClickListener, with adapter and index public for it.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.actions.ActionClickListener;
import app.actions.NegativeButtonListener;
import app.model.CollectionItem;
import app.model.Coin;
import app.result.ActionTask;
import app.result.AppContext;
import app.storage.DataStore;
import app.result.BaseActivity;
import callback.ActivityResult;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Additional photos of the item given under "moneta": a gallery, the selected photo, an add
 * button that takes a picture (MascheraAcquisizioneFoto, stored by ActionTask) and a delete
 * button that asks for confirmation.
 */
public class MascheraFotoAggiuntive extends BaseActivity {
    public Coin item;
    public PhotoAdapter adapter;
    /** Selected photo, -1 for none. */
    public int index = -1;
    private ImageView photo;
    private Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An item must be given: without one, item.id on the next line throws
        // NullPointerException.
        item = (Coin) getIntent().getSerializableExtra("moneta");
        adapter = new PhotoAdapter(this, DataStore.instance.photosOf(item.id));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Gallery gallery = new Gallery(this);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener((parent, view, position, id) -> {
            index = position;
            refresh();
        });
        photo = new ImageView(this);
        // The handle is registered during onCreate, before any launch. Results other than
        // RESULT_OK are dropped.
        ScreenHandle<Intent> camera = registerForResult(null, result -> {
            if (((ActivityResult) result).resultCode == RESULT_OK)
                AppContext.executors.executor.execute(new ActionTask(this, (ActivityResult) result));
        });
        Button addButton = new Button(this);
        addButton.setText(R.string.add);
        addButton.setOnClickListener(v -> camera.launch(new Intent(this, MascheraAcquisizioneFoto.class), null));
        deleteButton = new Button(this);
        deleteButton.setText(R.string.remove);
        deleteButton.setOnClickListener(v -> new AlertDialog.Builder(this).setMessage(R.string.remove)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new ActionClickListener(this))
                .setNegativeButton(R.string.no, NegativeButtonListener.INSTANCE).show());
        layout.addView(gallery);
        layout.addView(photo, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(addButton);
        layout.addView(deleteButton);
        setContentView(layout);
        // The first refresh runs with index -1, so no photo is shown and delete is disabled.
        refresh();
    }

    /** Shows the selected photo; delete is enabled only while one is selected. */
    public void refresh() {
        // Both bounds are checked, so an index past the end of a shorter list shows nothing
        // instead of throwing.
        if (index >= 0 && index < adapter.items.size()) {
            byte[] image = adapter.items.get(index).image;
            photo.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        } else {
            photo.setImageBitmap(null);
        }
        deleteButton.setEnabled(index >= 0);
    }

    /**
     * Wraps the given list without copying it; items is public so the screen reads the same list
     * the gallery shows.
     */
    public static class PhotoAdapter extends BaseAdapter {
        private final Context context;
        public final List<CollectionItem> items;

        public PhotoAdapter(Context context, List<CollectionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each photo's own id is used as the row id.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused, but the photo's bytes are decoded again on every
            // call.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            byte[] image = items.get(position).image;
            view.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            // Gallery.LayoutParams are in pixels, so each thumbnail is a 160×160 pixel square.
            // CENTER_CROP fills the square and cuts off what overflows.
            view.setLayoutParams(new Gallery.LayoutParams(160, 160));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return view;
        }
    }
}
