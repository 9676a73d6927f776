package app.maps;

import android.app.Dialog;

import java.io.Serializable;

/** A marker placed on the map, with the dialog that was open while placing it. */
public class MapItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public transient Dialog dialog;
}
