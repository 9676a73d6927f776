package screens;

import androidx.viewpager2.widget.ViewPager2;

import app.result.BaseActivity;

/** A screen of pages; a page number chosen elsewhere ("quantita", from 1) is turned to (ResultDispatcher kind 4). */
public class PagerScreen extends BaseActivity {
    public ViewPager2 pager;
}
