// Stand-in for the MVCHelper list library (com.shizhefei.mvc), which no package registry serves:
// the helper for a list inside ultra-ptr's PtrClassicFrameLayout. The layout's content view is the
// list, a pull starts refresh(), and the pull header closes when the load ends. The load view swaps
// out the whole PtrClassicFrameLayout, so that layout needs a parent of its own.
package com.shizhefei.mvc;

import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MVCUltraHelper<DATA> extends MVCHelper<DATA> {

    private final PtrClassicFrameLayout ptrLayout;

    public MVCUltraHelper(PtrClassicFrameLayout ptrLayout) {
        super((ListView) ptrLayout.getContentView(), ptrLayout);
        this.ptrLayout = ptrLayout;
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only when the list is scrolled to its top.
                return !content.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    protected void onRefreshEnd() {
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }
}
