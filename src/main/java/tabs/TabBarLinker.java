package tabs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps a TabBar in step with a pager: one tab per page, named by the TitleBinder; a tap on a
 * tab turns to its page and turning a page selects its tab.
 */
public class TabBarLinker {

    public interface TitleBinder {
        void bindPageTitle(TabBar.TitleSink tab, int page);
    }

    private final TabBar tabBar;
    private final ViewPager2 pager;
    private final TitleBinder binder;
    private ViewPager2.OnPageChangeCallback pageCallback;
    private RecyclerView.Adapter<?> adapter;
    private RecyclerView.AdapterDataObserver dataObserver;

    public TabBarLinker(TabBar tabBar, ViewPager2 pager, TitleBinder binder) {
        this.tabBar = tabBar;
        this.pager = pager;
        this.binder = binder;
    }

    public void attach() {
        pager.registerOnPageChangeCallback(pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabBar.selectTab(position);
            }
        });
        adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    populate();
                }
            });
        }
        populate();
    }

    /** Stops following the pager and its adapter; the tabs stay as they are. */
    public void detach() {
        pager.unregisterOnPageChangeCallback(pageCallback);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    private void populate() {
        tabBar.removeAllTabs();
        RecyclerView.Adapter<?> adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TabBar.Tab tab = tabBar.addTab();
            binder.bindPageTitle(tab, page);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        tabBar.selectTab(pager.getCurrentItem());
    }
}
