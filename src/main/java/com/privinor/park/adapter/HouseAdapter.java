/*
 * Shows each house entry as a single text row in item_text; convert only sets tv_name from the
 * house name.
 */
package com.privinor.park.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.HouseEntity;

public class HouseAdapter extends BaseQuickAdapter<HouseEntity.Data, BaseViewHolder> {

    public HouseAdapter() {

        super(R.layout.item_text);
    }

    @Override
    protected void convert(BaseViewHolder holder, HouseEntity.Data item) {

        holder.setText(R.id.tv_name, item.getHouseName());
    }
}
