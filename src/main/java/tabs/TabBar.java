/*
 * Shows a sideways-scrolling row of text tabs, all held by one horizontal LinearLayout inside the
 * scroll view. Tabs are only ever added to or cleared from that strip, so a child's index is its
 * tab index. selectTab marks the chosen tab as selected, clears the others and scrolls to the
 * chosen one.
 */
package tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, scrolled sideways when they do not fit; one tab is selected at a time.
 */
public class TabBar extends HorizontalScrollView {

    /** What a tab offers to whoever names it. */
    public interface TitleSink {
        void setTitle(CharSequence title);
    }

    /**
     * A centred, padded TextView whose title is simply its text.
     */
    public static class Tab extends TextView implements TitleSink {
        public Tab(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setPadding(24, 12, 24, 12);
        }

        @Override
        public void setTitle(CharSequence title) {
            setText(title);
        }
    }

    /**
     * The single child of the scroll view, which can hold only one direct child; every tab lives
     * here.
     */
    private final LinearLayout strip;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    public void removeAllTabs() {
        strip.removeAllViews();
    }

    public Tab addTab() {
        Tab tab = new Tab(getContext());
        strip.addView(tab);
        return tab;
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public Tab getTabAt(int index) {
        // The cast holds because addTab is the only way children are added to the strip.
        return (Tab) strip.getChildAt(index);
    }

    /**
     * An index outside 0 to count - 1, such as -1, leaves every tab unselected and does not
     * scroll.
     */
    public void selectTab(int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == index);
        }
        if (index >= 0 && index < strip.getChildCount()) {
            // Scrolls until the tab's left edge is at the view's left, as far as the scroll range
            // allows.
            smoothScrollTo(strip.getChildAt(index).getLeft(), 0);
        }
    }
}
