// Stand-in for the MVCHelper list library (com.shizhefei.mvc), which no package registry serves:
// ties a data source, an adapter and a ListView together. Pages load on a worker thread and are
// handed to the adapter on the main thread; the factory's load view covers the list while it is
// loading, failed or empty, and its footer loads the next page.
package com.shizhefei.mvc;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MVCHelper<DATA> {

    /** The factory used by helpers built from now on; null means no load views at all. */
    private static ILoadViewFactory loadViewFactory;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ListView listView;
    private final ILoadViewFactory.ILoadView loadView;
    private final ILoadViewFactory.ILoadMoreView loadMoreView;

    private IDataSource<DATA> dataSource;
    private IDataAdapter<DATA> dataAdapter;

    private boolean refreshing;
    private boolean loadingMore;
    /** A refresh asked for while a next page was loading; it runs when that load ends. */
    private boolean refreshPending;
    private boolean hasMore;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public static void setLoadViewFractory(ILoadViewFactory factory) {
        loadViewFactory = factory;
    }

    /**
     * @param listView   the list that shows the adapter and gets the load-more footer
     * @param switchView the view the load view swaps out (the list or a layout holding it)
     */
    public MVCHelper(final ListView listView, View switchView) {
        this.listView = listView;
        ILoadViewFactory factory = loadViewFactory;
        loadView = factory == null ? null : factory.madeLoadView();
        loadMoreView = factory == null ? null : factory.madeLoadMoreView();

        if (loadView != null) {
            loadView.init(switchView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
        if (loadMoreView != null) {
            loadMoreView.init(new ILoadViewFactory.FootViewAdder() {
                @Override
                public View addFootView(int layoutId) {
                    View footer = LayoutInflater.from(listView.getContext())
                            .inflate(layoutId, listView, false);
                    listView.addFooterView(footer, null, false);
                    return footer;
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }

        // A scroll by the user that ends with the last row in sight loads the next page.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE && atEnd(view)) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    private static boolean atEnd(AbsListView view) {
        int count = view.getCount();
        return count > 0 && view.getLastVisiblePosition() >= count - 1;
    }

    public void setDataSource(IDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    /** The adapter must also be a ListAdapter: it is set on the list. */
    public void setAdapter(IDataAdapter<DATA> adapter) {
        if (!(adapter instanceof ListAdapter)) {
            throw new IllegalArgumentException("the adapter must be a ListAdapter");
        }
        this.dataAdapter = adapter;
        listView.setAdapter((ListAdapter) adapter);
    }

    /** Called on the main thread when a first-page load ends, whatever its outcome. */
    protected void onRefreshEnd() {
    }

    /** Loads the first page again; ignored while a first-page load is running. */
    public void refresh() {
        if (dataSource == null || dataAdapter == null) {
            onRefreshEnd();
            return;
        }
        if (refreshing) {
            return;
        }
        if (loadingMore) {
            refreshPending = true;
            return;
        }
        refreshing = true;
        if (loadView != null && dataAdapter.isEmpty()) {
            loadView.showLoading();
        }
        final IDataSource<DATA> source = dataSource;
        startWorker(new Load<DATA>() {
            @Override
            public DATA load() throws Exception {
                return source.refresh();
            }

            @Override
            public void done(DATA data, Exception error) {
                refreshing = false;
                if (error != null) {
                    if (loadView != null) {
                        if (dataAdapter.isEmpty()) {
                            loadView.showFail(error);
                        } else {
                            loadView.tipFail(error);
                        }
                    }
                } else {
                    if (data != null) {
                        dataAdapter.notifyDataChanged(data, true);
                    }
                    if (loadView != null) {
                        if (dataAdapter.isEmpty()) {
                            loadView.showEmpty();
                        } else {
                            loadView.restore();
                        }
                    }
                    updateLoadMore();
                }
                onRefreshEnd();
            }
        });
    }

    /** Loads the next page, when there is one and nothing else is loading. */
    public void loadMore() {
        if (dataSource == null || dataAdapter == null || refreshing || loadingMore || !hasMore) {
            return;
        }
        loadingMore = true;
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
        final IDataSource<DATA> source = dataSource;
        startWorker(new Load<DATA>() {
            @Override
            public DATA load() throws Exception {
                return source.loadMore();
            }

            @Override
            public void done(DATA data, Exception error) {
                loadingMore = false;
                if (error != null) {
                    if (loadMoreView != null) {
                        loadMoreView.showFail(error);
                    }
                } else {
                    if (data != null) {
                        dataAdapter.notifyDataChanged(data, false);
                    }
                    updateLoadMore();
                }
                if (refreshPending) {
                    refreshPending = false;
                    refresh();
                }
            }
        });
    }

    private void updateLoadMore() {
        hasMore = dataSource.hasMore();
        if (loadMoreView != null) {
            if (hasMore) {
                loadMoreView.showNormal();
            } else {
                loadMoreView.showNomore();
            }
        }
    }

    private interface Load<T> {
        T load() throws Exception;

        void done(T data, Exception error);
    }

    /** Runs the load on a new thread and its end on the main thread. */
    private void startWorker(final Load<DATA> load) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                DATA data = null;
                Exception error = null;
                try {
                    data = load.load();
                } catch (Exception e) {
                    error = e;
                } catch (Throwable t) {
                    error = new Exception(t);
                }
                final DATA result = data;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        load.done(result, failure);
                    }
                });
            }
        }, "MVCHelper-load");
        worker.setDaemon(true);
        worker.start();
    }
}
