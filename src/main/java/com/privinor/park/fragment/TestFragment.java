/*
 * A placeholder titled screen that shows the fragment_test layout under the meeting list title.
 */
package com.privinor.park.fragment;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;

public class TestFragment extends BaseTitleFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected int getTitleResId() {
        return R.string.meeting_list;
    }
}
