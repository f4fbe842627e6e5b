/*
 * Same call as the path factory. The page treats URLs and paths alike, and resId 0 selects that
 * branch.
 */
package com.privinor.park.image;

import androidx.fragment.app.Fragment;

/**
 * Builds a viewer page for one image given by its full URL.
 */
public class UrlImageFragmentFactory {

    public static Fragment create(String url) {
        return ImagePageFragment.newInstance(url, 0);
    }
}
