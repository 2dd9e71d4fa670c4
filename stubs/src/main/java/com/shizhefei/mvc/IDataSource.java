// Stand-in for the MVCHelper list library (com.shizhefei.mvc), which no package registry serves:
// the source of a paged list. MVCHelper calls refresh() and loadMore() on a worker thread.
package com.shizhefei.mvc;

public interface IDataSource<DATA> {

    /** Loads the first page; runs on a worker thread. */
    DATA refresh() throws Exception;

    /** Loads the next page; runs on a worker thread. */
    DATA loadMore() throws Exception;

    /** Whether a next page exists; asked on the main thread after each load. */
    boolean hasMore();
}
