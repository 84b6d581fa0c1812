/*
 * A user page whose only control sends the pager back to the first page through the shared
 * adapter. It has nothing to load, so its lazy fetch is left empty and BaseFragment's one-time
 * fetch does nothing here.
 */
package com.iot.minimalism.life.ui;

import android.view.View;

import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.base.BaseFragment;
import com.iot.minimalism.life.ui.tab.PagePaperAdapter;

public class UserPageFragment extends BaseFragment {

    private PagePaperAdapter mAdapter;

    public UserPageFragment(PagePaperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_user_msg;
    }

    @Override
    protected void initViews() {
        getView().findViewById(R.id.user_to_first_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.selectPageItem(0);
            }
        });
    }

    @Override
    protected void lazyFetchData() {

    }
}
