/*
 * Shows the main screen: a pager whose pages and tab views both come from PagePaperAdapter, above
 * a tab bar that is rebuilt whenever the selected page changes. Clicking a tab moves the pager,
 * which fires onPageSelected and so rebuilds the bar. This keeps the bar and the pager in step.
 */
package com.iot.minimalism.life.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.tab.MainViewPaper;
import com.iot.minimalism.life.ui.tab.PagePaperAdapter;

public class MainActivity extends FragmentActivity {

    private MainViewPaper mViewPager;
    private PagePaperAdapter mAdapter;
    private LinearLayout mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = (MainViewPaper) findViewById(R.id.main_pager);
        mTabs = (LinearLayout) findViewById(R.id.main_tabs);
        // The adapter also receives the pager; UserPageFragment changes pages through the adapter
        // rather than through the pager.
        mAdapter = new PagePaperAdapter(getSupportFragmentManager(), mViewPager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        // onPageSelected does not fire for the initial page, so the bar is built once here.
        updateTabs();
    }

    /**
     * Rebuilds the tab bar so that the current page's tab shows its selected icon.
     */
    private void updateTabs() {
        mTabs.removeAllViews();
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy is made on each iteration, so each listener jumps to its own tab's
            // index.
            final int position = i;
            View tab = mAdapter.getTabView(this, i, current);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar; with three tabs,
            // each gets a third.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
