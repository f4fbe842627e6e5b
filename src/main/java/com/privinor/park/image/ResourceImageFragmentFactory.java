/*
 * Passes a null source. The page reads source only when resId is 0, so resId must be nonzero for
 * anything to show.
 */
package com.privinor.park.image;

import androidx.fragment.app.Fragment;

/**
 * Builds a viewer page for one drawable resource.
 */
public class ResourceImageFragmentFactory {

    public static Fragment create(int resId) {
        return ImagePageFragment.newInstance(null, resId);
    }
}
