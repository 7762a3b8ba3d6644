/*
 * Checks its cut state after each layout pass and tells listeners only when that state flips.
 * onLayout compares the laid-out line count with maxLines and looks for an ellipsis on the last
 * line that may show. Listeners are called in the order they were added.
 */
package com.belvaren.utils;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that tells its listeners when its text starts or stops being cut at its maxLines.
 */
public class EllipsizingTextView extends TextView {

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
    /**
     * Starts false, so text that is never cut never fires a call.
     */
    private boolean isEllipsized;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        // No layout exists before the text has been measured.
        if (layout == null) return;
        int lines = layout.getLineCount();
        int maxLines = getMaxLines();
        boolean ellipsized = (maxLines > 0 && lines > maxLines)
                || (lines > 0 && layout.getEllipsisCount(Math.min(lines, Math.max(maxLines, 1)) - 1) > 0);
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            // A copy, so that a listener may remove itself while it is told.
            for (EllipsizeListener listener : new ArrayList<EllipsizeListener>(ellipsizeListeners)) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }
}
