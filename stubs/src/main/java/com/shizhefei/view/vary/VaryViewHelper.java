// Stand-in for the VaryViewHelper of the MVCHelper list library (com.shizhefei.view.vary), which no
// package registry serves: shows another view in place of a given one, in the same parent at the
// same index with the same layout params, and puts the original back.
package com.shizhefei.view.vary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class VaryViewHelper {

    private final View view;
    private ViewGroup parent;
    private View current;

    public VaryViewHelper(View view) {
        this.view = view;
        this.current = view;
    }

    /** A new view from the layout, inflated with the original view's context. */
    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null, false);
    }

    /** Shows the given view where the original (or the view shown last) is. */
    public void showLayout(View layout) {
        if (layout == current) {
            return;
        }
        if (parent == null) {
            ViewParent p = view.getParent();
            if (!(p instanceof ViewGroup)) {
                return; // not in a layout: nothing to swap
            }
            parent = (ViewGroup) p;
        }
        if (parent.indexOfChild(current) < 0) {
            return;
        }
        ViewParent oldParent = layout.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(layout);
        }
        int index = parent.indexOfChild(current);
        parent.removeViewAt(index);
        if (view.getLayoutParams() != null) {
            parent.addView(layout, index, view.getLayoutParams());
        } else {
            parent.addView(layout, index);
        }
        current = layout;
    }

    /** Puts the original view back. */
    public void restoreView() {
        showLayout(view);
    }
}
