package app.migration;

import android.app.Dialog;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.CollectionItem;
import app.model.Nation;
import app.model.Tab;
import document.DocumentNode;

/**
 * What a migration of an old installation reads and how far it got: the pictures found by file
 * name (base name to item ids or picture id), the sets and books to give pictures, the errors.
 */
public class MigrationReport {

    public final Progress progress = new Progress();
    public final List<String> errors = new ArrayList<>();
    public List<Nation> nations = new ArrayList<>();
    public Map<String, List<Long>> coverPictures = new HashMap<>(), itemPictures = new HashMap<>();
    public Map<String, Long> pictureIds = new HashMap<>();
    public Map<String, CollectionItem> sets = new HashMap<>();
    public List<Tab> books = new ArrayList<>();
    public DocumentNode[] wantedPictures;

    /** The progress dialog and its bars, one per step. */
    public static class Progress {
        public Dialog dialog;
        public ProgressBar documentsBar, coversBar, flagsBar, picturesBar;
    }
}
