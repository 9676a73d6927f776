package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;

import app.result.ActivityResultHandler;
import app.result.BaseActivity;
import results.ScreenHandle;

/**
 * Picks the file for an import or a restore (extra "tipoPopup") through the system's document
 * picker and gives it back to the caller.
 */
public class MascheraFileChooser extends BaseActivity {
    public ScreenHandle<Intent> launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = registerForResult(null, new ActivityResultHandler(this));
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
            launcher.launch(pick, null);
        }
    }

    /** A cancelled pick closes the chooser too. */
    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (resultCode != RESULT_OK) finish();
    }

    /**
     * Returns the chosen file: a document's URI (cloudIndex -1, "nomeFileLocale") or the name of
     * a file of the cloud list at cloudIndex ("dialogForCloud", "nomeFileRemoto").
     */
    public void openFile(String name, int cloudIndex) {
        Intent result = new Intent();
        result.putExtra("tipoPopup", getIntent().getIntExtra("tipoPopup", 0));
        if (cloudIndex >= 0) {
            result.putExtra("dialogForCloud", true);
            result.putExtra("nomeFileRemoto", name);
        } else {
            result.putExtra("nomeFileLocale", name);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
