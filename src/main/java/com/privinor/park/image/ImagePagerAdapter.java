/*
 * Forwards getItem to getImageFragment and getCount to getImageCount, so each caller supplies only
 * those two methods in an anonymous subclass. FragmentPagerAdapter calls getItem only for
 * positions that have no fragment in the FragmentManager yet.
 */
package com.privinor.park.image;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class ImagePagerAdapter<T> extends FragmentPagerAdapter {
    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getImageFragment(position);
    }

    @Override
    public int getCount() {
        return getImageCount();
    }

    public abstract Fragment getImageFragment(int position);

    public abstract int getImageCount();
}
