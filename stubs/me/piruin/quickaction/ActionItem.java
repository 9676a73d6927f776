// Stand-in for the ActionItem of the QuickAction popup library (me.piruin.quickaction), which is
// not served on Maven Central. Written from this app's callers only.
package me.piruin.quickaction;

/**
 * One entry of a QuickAction popup: the id the listener receives, a title and an icon (-1: none).
 */
public class ActionItem {

    public final int actionId;
    public final String title;
    public final int icon;

    public ActionItem(int actionId, String title, int icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }
}
