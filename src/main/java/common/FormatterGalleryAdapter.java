package common;

import android.content.Context;

import java.util.List;

import app.model.PositionFormatter;

/**
 * Gallery of the books (position formatters) of the slide show; the selected one is highlighted.
 */
public class FormatterGalleryAdapter extends NameGalleryAdapter {

    public FormatterGalleryAdapter(Context context, List<PositionFormatter> books) {
        super(context, books);
    }
}
