package backup;

import it.dv.pocket.engine.R;

/**
 * A cloud service a backup can go to. Signing in to these services is not available in this
 * build, so authorize always answers "not signed in" and no cloud backup starts.
 */
public final class BackupTarget {

    private BackupTarget() {
    }

    /** The target of a button of the backup chooser; null for any other view. */
    public static BackupTarget forViewId(int id) {
        if (id == R.id.btn_backup_dropbox || id == R.id.btn_backup_yandex || id == R.id.btn_backup_box
                || id == R.id.btn_backup_onedrive || id == R.id.btn_backup_amazon) {
            return new BackupTarget();
        }
        return null;
    }

    /** True when signed in to the service; then the host starts the backup itself. */
    public boolean authorize(BackupHost host, int choice) {
        app.result.DialogUtils.showMessage(host.getHostActivity(), host.getHostActivity().getText(R.string.config_not_signed_in), 5000L);
        return false;
    }
}
