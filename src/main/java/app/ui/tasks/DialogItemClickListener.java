/*
 * Handles a tap in a page-list dialog: it dismisses the holder's screen dialog if it is still
 * showing, then shows the tapped position's page through showPage(position, true).
 */
package app.ui.tasks;

import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener
implements AdapterView.OnItemClickListener {

	private final PagedScreen.DialogHolder holder;

	public DialogItemClickListener(final PagedScreen.DialogHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(holder.screen.dialog.isShowing()) {
			holder.screen.dialog.dismiss();
		}

		holder.screen.showPage(position, true);

	}

}
