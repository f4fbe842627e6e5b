package net.qiujuer.genius.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for {@code net.qiujuer.genius.ui.widget.Button} of Genius-Android, which no registry
 * serves: a plain android.widget.Button (the app only shows, hides and clicks it), inflated from
 * layouts through the (Context, AttributeSet) constructor.
 */
public class Button extends android.widget.Button {

    /**
     * This stub draws no touch effect, unlike the Genius-Android Button, which animates one on
     * press.
     */
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
