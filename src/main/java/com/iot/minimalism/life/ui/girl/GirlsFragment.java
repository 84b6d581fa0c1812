package com.iot.minimalism.life.ui.girl;

import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.FourEmptyFragment;

/**
 * An empty page, like FourEmptyFragment, on a layout with no controls.
 */
public class GirlsFragment extends FourEmptyFragment {

    @Override
    protected int getLayoutId() {
        // Only the layout differs from FourEmptyFragment.
        return R.layout.view_fragment_empty;
    }
}
