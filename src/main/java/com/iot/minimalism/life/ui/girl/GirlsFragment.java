package com.iot.minimalism.life.ui.girl;

import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.base.BaseFragment;

public class GirlsFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_empty;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void lazyFetchData() {

    }
}
