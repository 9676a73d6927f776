// Stand-in for the QuickAction popup of the library me.piruin.quickaction, which is not served on
// Maven Central. Written from this app's callers only: addActionItem(item) adds, show(view) shows,
// onActionItemClickListener is the listener that gets the chosen item.
package me.piruin.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup list of action items shown under an anchor view; a tap on an item closes the popup and
 * hands the item to the listener.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    public OnActionItemClickListener onActionItemClickListener;

    private final Context context;
    private final LinearLayout list;
    private final PopupWindow popup;

    public QuickAction(Context context) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        popup = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xEE333333));
        popup.setOutsideTouchable(true);
    }

    /** Adds an item at the end of the list. */
    public void addActionItem(final ActionItem item) {
        TextView row = new TextView(context);
        row.setText(item.title);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(24, 16, 24, 16);
        row.setCompoundDrawablePadding(16);
        if (item.icon > 0) {
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (onActionItemClickListener != null) {
                    onActionItemClickListener.onItemClick(item);
                }
            }
        });
        list.addView(row);
    }

    /** Shows the popup under the anchor. */
    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
