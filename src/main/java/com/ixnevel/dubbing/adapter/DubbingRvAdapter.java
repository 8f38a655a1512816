/*
 * Returns a grid span size for each position: the header at position 0 fills the whole row and
 * every other item takes one span.
 */
package com.ixnevel.dubbing.adapter;

import android.support.v7.widget.GridLayoutManager;

import com.example.ui.adapterv1.MultiItemAdapter;

public class DubbingRvAdapter extends MultiItemAdapter {

    /**
     * header行占满
     */
    public int getSpanSize(int position, GridLayoutManager manager) {
        if (position == 0) {
            return manager.getSpanCount();
        }
        return 1;
    }
}
