// Stand-in for the AlertView library (com.bigkoo.alertview), which no package registry serves: only
// its item click interface, which the app's own sheet dialog calls back through.
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /** o is the item (or the sheet) clicked; position is the item's index. */
    void onItemClick(Object o, int position);
}
