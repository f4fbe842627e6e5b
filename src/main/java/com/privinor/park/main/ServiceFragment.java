/*
 * Service tab that inflates fragment_service and adds nothing beyond the base view setup.
 */
package com.privinor.park.main;

import android.view.View;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseFragment;

public class ServiceFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);


    }
}
