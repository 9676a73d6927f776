package backup;

import android.app.Activity;

/** A screen that starts backups: told when a target was chosen (and signed in to). */
public interface BackupHost {

    void onBackupTargetChosen(int choice, BackupTarget target);

    Activity getHostActivity();
}
