// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no reachable registry serves.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position: the index in the wrapped adapter, headers not counted. */
    void onItemClick(View view, int position);
}
