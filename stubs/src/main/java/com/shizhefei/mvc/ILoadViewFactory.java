// Stand-in for the MVCHelper list library (com.shizhefei.mvc), which no package registry serves:
// the factory of the loading / failure / empty page and of the list's load-more footer.
package com.shizhefei.mvc;

import android.view.View;

public interface ILoadViewFactory {

    ILoadMoreView madeLoadMoreView();

    ILoadView madeLoadView();

    /** The page shown in place of the list while it has nothing to show. */
    interface ILoadView {

        /** switchView is the view to swap out; the listener starts a new refresh. */
        void init(View switchView, View.OnClickListener onClickRefreshListener);

        /** Puts the list back. */
        void restore();

        void showLoading();

        /** A failure while the list still shows items: a hint only. */
        void tipFail(Exception e);

        /** A failure while the list is empty: replaces the list. */
        void showFail(Exception e);

        void showEmpty();
    }

    /** The footer at the end of the list. */
    interface ILoadMoreView {

        /** The listener loads the next page. */
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showLoading();

        void showFail(Exception e);

        void showNomore();
    }

    /** Adds a footer to the list. */
    interface FootViewAdder {

        /** Inflates the layout, adds it as a footer of the list and returns it. */
        View addFootView(int layoutId);
    }
}
