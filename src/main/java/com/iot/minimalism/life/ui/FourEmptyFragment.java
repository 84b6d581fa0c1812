/*
 * Fragment that supplies view_fragment_user_msg as its layout and leaves the view setup and lazy
 * data-loading hooks empty.
 */
package com.iot.minimalism.life.ui;

import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.base.BaseFragment;

public class FourEmptyFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_user_msg;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void lazyFetchData() {

    }
}
