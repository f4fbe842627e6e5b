/*
 * Connects HouseFragment to the views of its layout: the constructor looks up each required view
 * by id, casts it into the matching fragment field, and gives lHouse, tv_name, tv_nick and
 * tvRelationship a debouncing click listener that calls onViewClicked. The four clicked views are
 * kept so unbind can detach their listeners. unbind nulls every bound field and listener and can
 * run once; a second call throws IllegalStateException.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privinor.park.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HouseFragment_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a null target marks the bindings as already released.
	 */
	private HouseFragment target;

	/**
	 * Views that got click listeners, held only so unbind can remove those listeners.
	 */
	private View viewTvName;
	private View viewTvNick;
	private View viewRelationship;
	private View viewHouse;

	@UiThread
	public HouseFragment_ViewBinding(final HouseFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is missing from the layout or the view has
		// another type; the description string names the field in that error.
		target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
		target.tvHouse = Utils.findRequiredViewAsType(source, R.id.tv_house, "field 'tvHouse'", TextView.class);
		// tv_name, tv_nick and tvRelationship are both bound fields and click targets. lHouse is a
		// click target only.
		view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
		target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
		viewTvName = view;
		// DebouncingOnClickListener drops further clicks arriving right after one is handled, so a
		// double tap opens one editor, not two.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_nick, "field 'tvNick' and method 'onViewClicked'");
		target.tvNick = Utils.castView(view, R.id.tv_nick, "field 'tvNick'", TextView.class);
		viewTvNick = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvHouseCode = Utils.findRequiredViewAsType(source, R.id.tv_house_code, "field 'tvHouseCode'", TextView.class);
		target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
		target.spSex = Utils.findRequiredViewAsType(source, R.id.spSex, "field 'spSex'", Spinner.class);
		target.spZone = Utils.findRequiredViewAsType(source, R.id.spZone, "field 'spZone'", Spinner.class);
		target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
		// lHouse has no field in the fragment; only its click is bound.
		view = Utils.findRequiredView(source, R.id.lHouse, "method 'onViewClicked'");
		viewHouse = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tvRelationship, "field 'tvRelationship' and method 'onViewClicked'");
		target.tvRelationship = Utils.castView(view, R.id.tvRelationship, "field 'tvRelationship'", TextView.class);
		viewRelationship = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		HouseFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared first so a repeated unbind reaches the exception above.
		this.target = null;

		target.ivAvatar = null;
		target.tvHouse = null;
		target.tvName = null;
		target.tvNick = null;
		target.tvHouseCode = null;
		target.tvPhone = null;
		target.spSex = null;
		target.spZone = null;
		target.tvTip = null;
		target.tvRelationship = null;

		// Listeners are removed so the released views no longer call into the fragment.
		viewTvName.setOnClickListener(null);
		viewTvName = null;
		viewTvNick.setOnClickListener(null);
		viewTvNick = null;
		viewHouse.setOnClickListener(null);
		viewHouse = null;
		viewRelationship.setOnClickListener(null);
		viewRelationship = null;
	}
}
