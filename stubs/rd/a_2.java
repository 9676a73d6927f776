// Stand-in for the action item of the QuickAction popup library (me.piruin.quickaction) under the
// name that the app's code writes for it (rd.a_2). Not served on Maven Central.
package rd;

import me.piruin.quickaction.ActionItem;

public class a_2 extends ActionItem {

    public a_2(int actionId, String title, int icon) {
        super(actionId, title, icon);
    }
}
