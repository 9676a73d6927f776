/*
 * Handles the results of the activities that the settings screen started. The superclass handler
 * runs first. The branch is then chosen by the screen's requestCode field, not by anything in the
 * result, so the screen must set that field before each launch. Code 993 is handled whatever the
 * result code is; every other code needs RESULT_OK and non-null data. The branches update widgets
 * on the screen and enable its save buttons, reload the data, or hand a file to restore, import or
 * migration.
 */
package support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import app.page.MigrationTask;
import app.result.AppContext;
import app.stream.ActivityLauncher;
import backup.BackupTask;
import callback.ActivityResult;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import permissions.PermissionCheck;

/** The results of the screens and pickers the settings screen started, told apart by its requestCode. */
public class ConfigResultCallback extends app.actions.PickedFileCallback {
    /**
     * Kept with its concrete type to reach the settings screen's fields, which the superclass
     * reference does not expose.
     */
    private final MascheraConfig screen;

    public ConfigResultCallback(MascheraConfig screen) {
        super(screen);
        this.screen = screen;
    }

    @Override
    public void onActivityResult(Object value) {
        super.onActivityResult(value);
        ActivityResult result = (ActivityResult) value;
        // Returning from the system settings brings no useful result code, so only the two
        // permissions are checked.
        if (screen.requestCode == 993) {
            // Back from the system settings: the synchronisation opens once both permissions are held.
            if (PermissionCheck.check(screen, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    && PermissionCheck.check(screen, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                ActivityLauncher.start(MascheraSynch.class, null, screen);
            }
            return;
        }
        // For every other code, a cancelled result or one without data is ignored.
        if (result.resultCode != Activity.RESULT_OK || result.data == null) {
            return;
        }
        Intent data = result.data;
        switch (screen.requestCode) {
            case 203:
                // The grant is made persistable for both reading and writing. The picked location
                // is then shown in reportPathText and marks the settings as changed.
                keep(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                screen.reportPathText.setText(uri.toString());
                screen.updateSaveButtons(true);
                break;
            case 202:
                // Read access only. The location goes into cell 4 of the row waiting for a file.
                keep(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((TextView) screen.pendingPositionRow.getChildAt(4)).setText(uri.toString());
                screen.updateSaveButtons(true);
                break;
            case 134: {
                // The twelve colors are applied in order, so colors[i] goes to buttons[i]: the six
                // back buttons first, then the six front ones.
                int[] colors = data.getIntArrayExtra("currColors");
                if (colors != null) {
                    int[] buttons = {R.id.btnColoriBackAB, R.id.btnColoriBackTB,
                            R.id.btnColoriBackR1, R.id.btnColoriBackR2,
                            R.id.btnColoriBackPP, R.id.btnColoriBackCC,
                            R.id.btnColoriFrontAB, R.id.btnColoriFrontTB,
                            R.id.btnColoriFrontR1, R.id.btnColoriFrontR2,
                            R.id.btnColoriFrontPP, R.id.btnColoriFrontCC};
                    for (int i = 0; i < buttons.length; i++) {
                        new app.ui.tasks.ColorPickerListener(screen, buttons[i]).onColorSelected(colors[i]);
                    }
                }
                // The palettes are stored only when the extra is present, and the save buttons are
                // enabled only then.
                if (data.hasExtra("palettes")) {
                    screen.customPalettes = data.getStringExtra("palettes");
                    screen.updateSaveButtons(true);
                }
                break;
            }
            case 132:
                // Pages were moved and stored: the books are read again.
                AppContext.data.reload(screen);
                screen.populateViews();
                break;
            case 301: {
                // The extra is parsed as a Uri, and its last path segment is passed as the display
                // name.
                Uri picked = Uri.parse(data.getStringExtra("nomeFileLocale"));
                screen.confirmImport(picked, picked.getLastPathSegment());
                break;
            }
            // The whole ActivityResult is handed to the migration task, which runs on the shared
            // executor.
            case 204:
                // The folder of an old installation, migrated into the collection in use.
                AppContext.executors.executor
                        .execute(new MigrationTask(screen, new BackupTask(screen, R.string.migration), result));
                break;
            case 303:
                // The chosen file is passed straight to restore, with no confirmation step as
                // there is for code 301.
                BackupTask.restore(screen, Uri.parse(data.getStringExtra("nomeFileLocale")));
                break;
            // Both codes write the same nuovaPosizione extra: code 117 puts it in cell 1 of the
            // pending row and code 118 in cell 2.
            case 117:
            case 118:
                ((TextView) screen.pendingPositionRow.getChildAt(screen.requestCode == 117 ? 1 : 2))
                        .setText(data.getStringExtra("nuovaPosizione"));
                break;
        }
    }

    /** Keeps the access to a picked document after a restart. */
    private void keep(Uri picked, int flags) {
        // A SecurityException is logged and not rethrown, so the caller still shows the location
        // and enables saving.
        try {
            screen.getContentResolver().takePersistableUriPermission(picked, flags);
        } catch (SecurityException e) {
            app.actions.AppUtils.logError("ConfigResultCallback.keep", e);
        }
    }
}
