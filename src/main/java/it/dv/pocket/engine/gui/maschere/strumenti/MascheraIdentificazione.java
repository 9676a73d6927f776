/*
 * An identification screen that is only an update button; the button opens the settings screen.
 * onCreate checks whether the identifiers archive file is in the app's files folder. It hands the
 * file's path, or null when the file is missing, to an ArgumentDispatchRunnable on the executor.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;

import app.dispatch.ArgumentDispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Identification needs the identifiers archive: without it ArgumentDispatchRunnable kind 22 has
 * ScreenActionRunnable kind 24 point at the update button, which opens the settings.
 */
public class MascheraIdentificazione extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.identification_title);
        Button update = new Button(this);
        // The id lets other code find this button by id.
        update.setId(R.id.btnUpdateIdentif);
        update.setText(R.string.config_updates);
        update.setOnClickListener(this);
        setContentView(update);
        // The file name is String.valueOf(AppContext.identifiersArchive), so a null value gives
        // the name "null".
        File archive = new File(getFilesDir(), String.valueOf(AppContext.identifiersArchive));
        // null, not a missing path, tells the runnable that the archive is absent.
        AppContext.executors.executor.execute(
                new ArgumentDispatchRunnable(this, archive.exists() ? archive.getPath() : null));
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, MascheraConfig.class));
    }
}
