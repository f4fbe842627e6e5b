/*
 * Shows a list that mixes divider rows and entry rows: view type 0 maps to the divider layout and
 * type 1 to the entry layout, and only type 1 rows receive data in convert.
 */
package com.privinor.park.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.Mine;

public class MineMultiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public MineMultiAdapter() {
        super(null);
        // 绑定item与布局文件之间的关系
        addItemType(0, R.layout.item_divide);
        addItemType(1, R.layout.item_mine);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity entity) {
        // 根据item类型填充数据
        if (holder.getItemViewType() == 1) {
            // The cast assumes every item reporting type 1 is a Mine; any other class here throws
            // ClassCastException.
            Mine item = (Mine) entity;
            // The drawable goes in as the view's background, not its image source.
            holder.setBackgroundResource(R.id.iv_icon, item.getDrawable());
            holder.setText(R.id.tv_name, item.getName());
            TextView tvHint = holder.getView(R.id.tv_hint);
            tvHint.setText(item.getHint());
        }
    }
}
