package tasks;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import actions.PositionImporter;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Dialog answers of the settings screen: 0 yes to the migration (the old installation's folder
 * is picked, request 204), 1 cancel of the books-changed warning (nothing is saved), 2 import
 * without positions.
 */
public class ConfigDialogListener implements DialogInterface.OnClickListener {
    private final MascheraConfig screen;
    private final int kind;

    public ConfigDialogListener(MascheraConfig screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                screen.requestCode = 204;
                screen.filePickerLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), null);
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                PositionImporter.importPositions(screen, screen.pendingImportUri, screen.pendingImportName,
                        new ArrayList<>(), false, null);
        }
    }
}
