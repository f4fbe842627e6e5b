/*
 * Runs a bottom tab bar that swaps fragments inside a container view owned by the host screen. The
 * host calls init with its context, FragmentManager, container id and listener. init removes
 * leftover fragments and then selects the index tab. Each tab is a NavigationButton that carries a
 * fragment class and caches the fragment created for it. Switching detaches the old tab's fragment
 * and either adds a new instance or reattaches the cached one. initViews must have set up tabIndex
 * before init runs, because switching reads the button's class.
 */
package com.privinor.park.main.nav;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseFragment;
import com.privinor.park.main.IndexFragment;
import com.privinor.park.main.MineFragment;
import com.privinor.park.util.Logger;
import com.privinor.park.util.NavHelper;

import net.qiujuer.genius.ui.drawable.shape.BorderShape;

import java.util.List;

public class NavFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled in by NavFragment_ViewBinding from the inflated layout before initViews uses them.
     */
    @BindView(R.id.tab_item_index)
    NavigationButton tabIndex;

    @BindView(R.id.tab_item_multi)
    NavigationButton tabMulti;
    @BindView(R.id.tab_item_life)
    NavigationButton tabLife;
    @BindView(R.id.tab_item_mine)
    NavigationButton tabMine;

    /**
     * Used only to instantiate tab fragments; set by init.
     */
    private Context context;
    /**
     * Id of the host view that tab fragments are added into.
     */
    private int containerId;
    private FragmentManager fragmentManager;
    /**
     * May be null; notifyTabChanged checks for that.
     */
    private OnTabChangeListener tabChangeListener;
    /**
     * Null until the first selection, so the first switch has nothing to detach.
     */
    private NavigationButton currentButton;

    /**
     * Removes every fragment the manager holds except this one, so the tabs start from an empty
     * container. It commits only if at least one fragment was removed. Exceptions are printed and
     * swallowed.
     */
    private void clearOldFragments() {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (ft == null || fragments == null || fragments.size() == 0) return;
            boolean removedAny = false;
            for (Fragment f : fragments) {
                // This fragment may itself live in the same manager, so it is skipped or the tab
                // bar would remove itself.
                if (f != this) {
                    ft.remove(f);
                    removedAny = true;
                }
            }
            Logger.error("clearOldFragment");
            if (removedAny) ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the tab that is already selected only notifies the listener and does not switch
     * fragments. A real switch deselects the old button, selects the new one and swaps fragments,
     * and it does not notify the listener.
     */
    private void setCurrentButton(NavigationButton button) {
        NavigationButton oldButton = this.currentButton;
        if (oldButton != null) {
            if (oldButton == button) {
                notifyTabChanged(oldButton);
                return;
            }
            oldButton.setSelected(false);
        }

        button.setSelected(true);
        switchFragment(oldButton, button);
        // Updated after switchFragment so the old button is still available for detaching.
        this.currentButton = button;
    }

    /**
     * Detach keeps the fragment instance so it can come back later. For example, going index to
     * mine the first time detaches IndexFragment and adds a new MineFragment. Going back detaches
     * MineFragment and reattaches the cached IndexFragment.
     */
    private void switchFragment(NavigationButton oldButton, NavigationButton newButton) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (oldButton != null) {
                if (oldButton.getFragment() != null) {
                    ft.detach(oldButton.getFragment());
                }
            }
            if (newButton != null) {
                if (newButton.getFragment() == null) {
                    // The bundle is null for buttons set up without one. The tag equals the class
                    // name, from NavigationButton.getTag.
                    Fragment fragment = Fragment.instantiate(context, newButton.getClx().getName(), newButton.getBundle());
                    ft.add(containerId, fragment, newButton.getTag());
                    newButton.setFragment(fragment);
                } else {
                    ft.attach(newButton.getFragment());
                }
            }

            // Commits even if the host has already saved its state, instead of throwing.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyTabChanged(NavigationButton newButton) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(newButton);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nav;
    }

    /**
     * Only index 1 is handled; any other value is ignored.
     */
    public void selectTab(int index) {
        switch (index) {
            case 1:
                setCurrentButton(tabIndex);
                break;
        }
    }

    /**
     * The fields are stored first because clearOldFragments and setCurrentButton both read them.
     */
    public void init(Context context, FragmentManager fragmentManager, int containerId, OnTabChangeListener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.tabChangeListener = listener;

        clearOldFragments();
        setCurrentButton(tabIndex);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // White background with a divider-colored line along the top edge
        ShapeDrawable shapeDrawable = new ShapeDrawable(new BorderShape(new RectF(0.0F, 1.0F, 0.0F, 0.0F)));
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.list_divider_color));

        // The white fill is the bottom layer, and the border shape is drawn over it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(getResources().getColor(R.color.white)),
                shapeDrawable
        });

        view.setBackgroundDrawable(layerDrawable);

        // Only these two tabs get a fragment class here.
        tabIndex.setup(R.drawable.tab_icon_index, R.string.main_tab_index, IndexFragment.class);
        tabMine.setup(R.drawable.tab_icon_mine, R.string.main_tab_mine, MineFragment.class);
    }

    @OnClick({R.id.tab_item_index, R.id.tab_item_multi, R.id.tab_item_life, R.id.tab_item_mine})
    @Override
    public void onClick(View v) {
        // When logged out, the selection stays unchanged and NavHelper opens another screen.
        if (AppContext.getInstance().isLoggedIn()) {
            setCurrentButton((NavigationButton) v);
        } else {
            NavHelper.openNormalActivity(getContext());
        }
    }

    /**
     * Called with the button that was tapped while already selected.
     */
    public interface OnTabChangeListener {
        void onTabChanged(NavigationButton button);
    }
}
