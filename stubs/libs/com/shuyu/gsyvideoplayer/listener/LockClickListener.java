// Stand-in for the GSY video player's lock button listener (com.shuyu.gsyvideoplayer 2.x, not served).
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
