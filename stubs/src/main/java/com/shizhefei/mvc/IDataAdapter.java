// Stand-in for the MVCHelper list library (com.shizhefei.mvc), which no package registry serves:
// the list adapter side. MVCHelper hands each loaded page to notifyDataChanged on the main thread.
package com.shizhefei.mvc;

public interface IDataAdapter<DATA> {

    /** isRefresh is true for a first page (replace the items), false for a next page (append). */
    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getData();

    boolean isEmpty();
}
