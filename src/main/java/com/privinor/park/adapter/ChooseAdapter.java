/*
 * Binds each Choose item into an item_choose row: label text, icon resource, and a tip that is
 * shown only when it is not blank.
 */
package com.privinor.park.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.Choose;
import com.privinor.park.util.DateUtil;

public class ChooseAdapter extends BaseQuickAdapter<Choose, BaseViewHolder> {

    public ChooseAdapter() {
        super(R.layout.item_choose);
    }

    @Override
    protected void convert(BaseViewHolder holder, Choose item) {
        holder.setText(R.id.tvText, item.getString());
        holder.setImageResource(R.id.ivIcon, item.getResource());
        // Both branches set the tip's visibility, so a recycled row never keeps a tip from another
        // item.
        if (DateUtil.isBlank(item.getTip())) {
            holder.setGone(R.id.tvTip, true);
        } else {
            holder.setText(R.id.tvTip, item.getTip());
            holder.setVisible(R.id.tvTip, true);
        }
    }
}
