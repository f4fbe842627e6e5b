/*
 * Binds repair requests into the shared base list-item layout. The icon is chosen from the main
 * category, the title joins the main and sub category, and the row also gets the submit time, the
 * update notice and a status label. Any exception while binding is printed and the row stays
 * partly filled instead of breaking the list.
 */
package com.privinor.park.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.R;
import com.privinor.park.bean.RepairEntity;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.UserUtils;

public class RepairAdapter extends BaseQuickAdapter<RepairEntity.Repair, BaseViewHolder> {

    public RepairAdapter() {
        super(R.layout.item_list_base);
    }

    @Override
    protected void convert(BaseViewHolder holder, RepairEntity.Repair repair) {
        // A null item leaves the holder untouched, so a recycled row keeps whatever it showed
        // before.
        if (repair == null) {
            return;
        }
        try {
            // A blank category or the public-repair category gets the outdoor icon; any other
            // non-blank category counts as indoor.
            if (!DateUtil.isBlank(repair.getBig()) && !repair.getBig().equals("公共维修")) {
                holder.setImageResource(R.id.iv_icon, R.mipmap.ic_repair_indoor);
            } else {
                holder.setImageResource(R.id.iv_icon, R.mipmap.ic_repair_outdoor);
            }
            holder.setText(R.id.tv_time, "提交时间：" + DateUtil.formatDateMinute(repair.getCreateTime()));
            // A "[图片]" marker is added to the title when the request has at least one picture; a
            // null image list throws and ends up in the catch below.
            if (repair.getImages().size() > 0) {
                holder.setText(R.id.tv_title, repair.getBig() + "：" + repair.getSmall() + "[图片]");
            } else {
                holder.setText(R.id.tv_title, repair.getBig() + "：" + repair.getSmall());
            }
            holder.setText(R.id.tv_location, repair.getUpdateNotice());
            // 设置状态
            UserUtils.setStatusText(holder.getView(R.id.tv_status), repair.getStatus(), repair.getUpdateNotice());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
