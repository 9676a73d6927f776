// Stand-in for the QuickAction popup of the library me.piruin.quickaction under the name that the
// app's code writes for it (b_2), with its listener b_3, whose method is c(item). Not served on
// Maven Central; written from this app's callers only.
package me.piruin.quickaction;

import android.content.Context;

public class b_2 extends QuickAction {

    /** Listener of the chosen item; it is also an OnActionItemClickListener, so it can be x. */
    public interface b_3 extends OnActionItemClickListener {
        void c(ActionItem item);

        @Override
        default void onItemClick(ActionItem item) {
            c(item);
        }
    }

    public b_2(Context context) {
        super(context);
    }
}
