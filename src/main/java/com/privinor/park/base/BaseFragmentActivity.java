/*
 * Hosts fragments in one container view and keeps a stack that mirrors the fragments added through
 * its methods, so the back key can remove them one at a time. Subclasses supply a layout holding
 * the container with id fragment. They may also override the init hooks, which onCreate calls
 * after the layout is set and the views are bound. The add methods push onto the stack, and
 * replace clears it down to the new fragment. Back pops until the stack size equals
 * rootFragmentCount, then finishes the activity.
 */
package com.privinor.park.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.privinor.park.R;

import java.util.Stack;

/**
 * 以Fragment为容器的Activity基类
 */

public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Newest fragment on top; fragments put into the FragmentManager by other means are not
     * tracked here.
     */
    protected Stack<Fragment> fragmentStack = new Stack<Fragment>();
    /**
     * Example: with 1 and a stack of [A, B], the first back removes B and the second finishes the
     * activity. With the default 0, back removes every tracked fragment before finishing.
     */
    protected int rootFragmentCount = 0;

    /**
     * 设置主页面布局ID
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected void initViews() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化监听器
     */
    protected void initListeners() {
    }

    /**
     * onCreate passes the intent extras here, which are null when the intent carries none;
     * returning false skips the layout and all three init hooks.
     */
    protected boolean hasRequiredExtras(Bundle extras) {
        return true;
    }

    public void addFragment(Fragment fragment) {
        addFragmentWithArgs(fragment, null);
    }

    /* 设置Fragment的Arguments并添加到Activity中 */
    public void addFragmentWithArgs(Fragment fragment, Bundle args) {
        try {
            if (args != null) {
                fragment.setArguments(args);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); //开启事务
            transaction.add(R.id.fragment, fragment); //添加到Activity中
            // commitAllowingStateLoss lets the change through even after the activity has saved
            // its state, where commit would throw.
            transaction.commitAllowingStateLoss(); //提交
            fragmentStack.push(fragment); //将Fragment加入Stack
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /* 设置Fragment的Arguments和TargetFragment并添加到Activity中 */
    public void addTargetFragment(Fragment targetFragment, Fragment fragment,
                                  Bundle args, int requestCode) {
        try {
            if (args != null) {
                fragment.setArguments(args);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The request code rides with the target link so the new fragment can report back to
            // targetFragment.
            fragment.setTargetFragment(targetFragment, requestCode);
            transaction.add(R.id.fragment, fragment);
            transaction.commitAllowingStateLoss();
            fragmentStack.push(fragment);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /* 设置Fragment的Arguments并替换Activity中的Fragment */
    public void replaceFragment(Fragment fragment) {
        replaceFragmentWithArgs(fragment, null);
    }

    /* 设置Fragment的Arguments并替换Activity中的Fragment */
    public void replaceFragmentWithArgs(Fragment fragment, Bundle args) {
        try {
            if (args != null) {
                fragment.setArguments(args);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, fragment);
            transaction.commitAllowingStateLoss();
            // replace empties the container, so the stack is cleared to match and holds only the
            // new fragment.
            fragmentStack.clear();
            fragmentStack.push(fragment);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /* 获取所有的Fragment在Stack中 */
    public Stack<Fragment> getFragmentStack() {
        return this.fragmentStack;
    }

    /* 后退时Fragment处理 */
    @Override
    public void onBackPressed() {
        try {
            if (fragmentStack.size() == rootFragmentCount)
                this.finish();
            else {
                Fragment fragment = fragmentStack.pop();
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (hasRequiredExtras(getIntent().getExtras())) {
                // The layout must exist before binding, because ButterKnife finds the annotated
                // views inside it.
                setContentView(getLayoutId());
                // ButterKnife.bind runs first, so bound fields are set inside initViews, the
                // listeners and the data setup.
                ButterKnife.bind(this);
                initViews();
                initListeners();
                initData();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
