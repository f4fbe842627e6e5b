/*
 * Passes the path as the source with resId 0, so the page loads it through GlideUtil.loadImageUrl
 * like a URL.
 */
package com.privinor.park.image;

import androidx.fragment.app.Fragment;

/**
 * Builds a viewer page for one image given by a local file path.
 */
public class PathImageFragmentFactory {

    public static Fragment create(String path) {
        return ImagePageFragment.newInstance(path, 0);
    }
}
