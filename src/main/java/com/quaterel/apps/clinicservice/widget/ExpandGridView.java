/*
 * A GridView that, after setExpanded(true), measures itself tall enough for all of its rows
 * instead of scrolling. Otherwise it measures as a plain GridView.
 */
package com.quaterel.apps.clinicservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 展开全部行的GridView, 用于ScrollView或ListView中
 */
public class ExpandGridView extends GridView {

    private boolean expanded = false;

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置为展开时显示所有行 */
    public void setExpanded(boolean expanded) {
        // Only an actual change triggers a new layout pass.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with a huge size lets the grid take as much height as its rows need.
            // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 bits a MeasureSpec keeps for
            // size.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // Copies the measured height into the layout params, so the parent lays out the
                // full height.
                params.height = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
