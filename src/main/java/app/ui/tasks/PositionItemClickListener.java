/*
 * Handles a tap in a position-list dialog: it dismisses the holder's screen dialog if it is still
 * showing, then selects the tapped position through selectPosition(position, true).
 */
package app.ui.tasks;

import android.view.View;
import android.widget.AdapterView;

public final class PositionItemClickListener
implements AdapterView.OnItemClickListener {

	private final PagedScreen.PositionHolder holder;

	public PositionItemClickListener(final PagedScreen.PositionHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(holder.screen.dialog.isShowing()) {
			holder.screen.dialog.dismiss();
		}

		holder.screen.selectPosition(position, true);

	}

}
