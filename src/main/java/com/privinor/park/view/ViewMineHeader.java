/*
 * Profile header built for a BaseFragment: init inflates the layout, caches its avatar and text
 * views, fills them via updateUserInfo and attaches one click handler to three rows.
 * updateUserInfo reads the avatar from AppConfig and name, auth status and address from UserUtils,
 * so calling it again refreshes them. Of the three rows, only the home row acts, pushing a new
 * HouseFragment through the owning fragment; the setters override single fields.
 */
package com.privinor.park.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinor.park.AppConfig;
import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseFragment;
import com.privinor.park.fragment.HouseFragment;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewMineHeader extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Kept so that a tap on the home row can push a fragment through it.
     */
    private BaseFragment fragment;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvStatus;
    private TextView tvAddress;
    private TextView tvFeeds;
    private TextView tvCollects;

    public ViewMineHeader(BaseFragment fragment) {
        // fragment.getContext() must be non-null here, so the fragment has to be attached when the
        // header is built.
        super(fragment.getContext());
        init(fragment);
    }

    public ViewMineHeader(BaseFragment fragment, AttributeSet attrs) {
        super(fragment.getContext(), attrs);
        init(fragment);
    }

    private void init(BaseFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        LayoutInflater.from(context).inflate(R.layout.view_mine_header, this, true);
        ivAvatar = findViewById(R.id.iv_avatar);

        tvName = findViewById(R.id.tv_name);
        tvStatus = findViewById(R.id.tvStatus);
        tvAddress = findViewById(R.id.tvAddress);

        tvFeeds = findViewById(R.id.tv_feeds);
        tvCollects = findViewById(R.id.tv_collects);

        // Runs only after every findViewById above, since it writes into those fields.
        updateUserInfo();

        findViewById(R.id.l_home).setOnClickListener(this);

        findViewById(R.id.l_feeds).setOnClickListener(this);
        findViewById(R.id.l_collects).setOnClickListener(this);
    }

    public void updateUserInfo() {
        if (DateUtil.isBlank(AppConfig.getUserAvatar())) {
            GlideUtil.loadImageRes(context, ivAvatar, R.mipmap.head);
        } else {
            GlideUtil.loadImageUrl(context, ivAvatar, AppConfig.getUserAvatar());
        }

        tvName.setText(UserUtils.getUserName());
        tvStatus.setText(UserUtils.getAuthStatusText());
        tvAddress.setText(UserUtils.getAddress());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_home:
                this.fragment.addFragment(new HouseFragment());
                break;
            default:
                break;
        }
    }

    public void setAddress(String address) {
        tvAddress.setText(address);
    }

    public void setAvatar(String avatar) {
        GlideUtil.loadImageUrl(context, ivAvatar, avatar);
    }

    public void setCollects(int collects) {
        // Appending an empty string turns the count into text, so 12 shows as "12"; passing the
        // int alone would select the resource-id overload of setText.
        tvCollects.setText(collects + "");
    }

    public void setFeeds(int feeds) {
        tvFeeds.setText(feeds + "");
    }
}
