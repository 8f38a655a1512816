// Stand-in for the speech scoring SDK's end callback (vendor SDK, not served).
package com.xs.impl;

import com.constraint.ResultBody;

public interface OnEndCallback {
    void onEnd(ResultBody resultBody);
}
